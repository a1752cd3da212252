/*
 * Presses the demo MainActivity's buttons one at a time against the device. After each press it
 * waits until either the demo's testlog output or a direct BaApi query shows the effect, and the
 * next button is pressed only after that wait ends.
 */
package com.velredor.app;

import static com.velredor.app.AppTestSupport.*;

import android.app.Activity;

import com.torbevan.phoneappdemo.MainActivity;
import com.velredor.android.api.bean.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	/**
	 * True once any testlog entry starts with the given text. Earlier entries stay in ShadowLog,
	 * so a match can come from anywhere earlier in the test.
	 */
	private static boolean logged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testlog")) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	private static String song() throws Exception {
		// The id of the song now playing, read directly from the device.
		return ((Music) room(LIVING_ROOM).getPlayingInfo().bean.media).songMid;
	}

	@Test
	public void everyButtonReachesTheHost() throws Exception {
		createSocketService();
		room(LIVING_ROOM).setPlayMode("circle");
		Activity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		demo.findViewById(R.id.searchBtn).performClick();
		idleUntil("the host", () -> logged("host={\"deviceId\":\"" + HOST_ID + "\",\"ipAddress\":\"" + DEVICE + "\"}"));
		demo.findViewById(R.id.getRoomBtn).performClick();
		idleUntil("the rooms and the first one's playing info", () -> logged(LIVING_ROOM + " ;room info= "));

		demo.findViewById(R.id.getPlayTimeBtn).performClick();
		// Waits until the device plays the demo's sample song id.
		idleUntil("the sample song", () -> "000nNzj03CNUIT".equals(song()));
		// The demo plays the sample song once more, 200 ms after its state change: let that land first.
		idle(1000);
		demo.findViewById(R.id.getPlayListBtn).performClick();
		idleUntil("the list", () -> logged(" media list=[{"));

		demo.findViewById(R.id.nextBtn).performClick();
		// Next must move off the sample song, and previous must return to it.
		idleUntil("the next song", () -> !"000nNzj03CNUIT".equals(song()));
		demo.findViewById(R.id.preBtn).performClick();
		idleUntil("the song before", () -> "000nNzj03CNUIT".equals(song()));
		demo.findViewById(R.id.pauseBtn).performClick();
		idleUntil("pause", () -> "pause".equals(room(LIVING_ROOM).getPlayStat().bean));
		demo.findViewById(R.id.playBtn).performClick();
		idleUntil("play", () -> "playing".equals(room(LIVING_ROOM).getPlayStat().bean));
		demo.findViewById(R.id.getVolume).performClick();
		// The logged volume must equal what the device reports now.
		idleUntil("the volume", () -> logged("当前音量: " + room(LIVING_ROOM).getVolume().bean));
	}
}
