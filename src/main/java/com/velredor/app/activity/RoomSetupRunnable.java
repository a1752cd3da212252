/*
 * After a 200 ms pause, sends room settings to a fixed host IP and device id. After another pause
 * it starts a host search. If anything fails, it waits 500 ms and starts the search anyway.
 */
package com.velredor.app.activity;

import com.velredor.android.api.BaApi;

class RoomSetupRunnable implements Runnable {
	final BACloudMusicActivity activity;

	RoomSetupRunnable(BACloudMusicActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		try {

			Thread.sleep(200);

			BaApi.getInstance().setRoomInfo("192.168.2.74", "BA410000448035720138");
			Thread.sleep(200);
			activity.searchHost();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Thread.sleep(500);
				activity.searchHost();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

}
