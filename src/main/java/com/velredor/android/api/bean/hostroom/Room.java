/*
 * A room as listed by GetRooms, which fastjson fills by field name; its fields are public and it
 * has getters only.
 */
package com.velredor.android.api.bean.hostroom;

public class Room {

	public String	roomId;
	public String	roomName;
	/** open or close */
	public String	devStat;

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getDevStat() {
		return devStat;
	}
}
