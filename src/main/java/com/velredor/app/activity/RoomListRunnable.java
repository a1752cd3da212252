/*
 * Fetches the rooms of a host that was found, using its IP and device id, and logs them. It then
 * calls the activity's joinHouse from this worker thread before walking the rooms. A null room
 * list makes the loop throw after joinHouse, and that exception, like any other, is printed.
 */
package com.velredor.app.activity;

import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.hostroom.MyHost;
import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.app.bean.HomeInfo;
import com.velredor.app.utils.DebugUtil;

import java.util.List;

class RoomListRunnable implements Runnable {
	final BACloudMusicActivity activity;
	final MyHost host;

	RoomListRunnable(BACloudMusicActivity a, MyHost h) {
		activity = a;
		host = h;
	}

	@Override
	public void run() {
		try {
			List<Room> rooms = BaApi.getInstance().getRooms(host.getDeviceIp(), host.getDeviceId()).bean;

			DebugUtil.log(
					"ip=" + host.getDeviceIp() + ";id=" + host.getDeviceId() + ";list=" + JSONArray.toJSONString(rooms));
			activity.joinHouse();
			for (Room room : rooms) {
				HomeInfo homeInfo = new HomeInfo();
				homeInfo.setRoom(room);
				homeInfo.setIp(host.getDeviceIp());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
