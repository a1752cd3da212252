/*
 * Holds a channel's name and id; the Room constructor copies roomName and roomId across.
 */
package com.velredor.android.api.bean.scene;

import com.velredor.android.api.bean.hostroom.Room;

public class Channel {

	public Channel(Room room){
		channelName = room.roomName;
		channelUuid = room.roomId;
	}
	public Channel(){
		
	}
	public String channelName;
	public String channelUuid;
}
