/*
 * On its own thread, waits one second and then sends the UDP host search. Any failure, including
 * an interrupted sleep, is only printed.
 */
package com.velredor.app.activity;

import com.velredor.android.api.BaApi;

class HostSearchRunnable implements Runnable {
	final BACloudMusicActivity activity;

	HostSearchRunnable(BACloudMusicActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
			BaApi.getInstance().searchHostUDP();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
