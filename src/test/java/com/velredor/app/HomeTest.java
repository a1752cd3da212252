/*
 * Tests the home screen, which searches for hosts and shows one BAChanelView per host, each with a
 * grid of that host's rooms. openHome waits until the single host's view names the bedroom. The
 * tests then check App's startup, the room labels against getRooms, the room toggles, and the tap
 * that opens BABackMusicActivity with IP, ROOMID and STATE. The last test checks that a
 * playing-info notice from the device is rebroadcast to the player's receiver.
 */
package com.velredor.app;

import static com.velredor.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.android.api.net.SocketService;
import com.velredor.app.activity.BABackMusicActivity;
import com.velredor.app.activity.BAHomeActivity;
import com.velredor.app.view.BAChanelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private BAHomeActivity home;
	private LinearLayout chanels;

	@Before
	public void openHome() throws Exception {
		createSocketService();
		home = Robolectric.buildActivity(BAHomeActivity.class).setup().get();
		chanels = (LinearLayout) home.findViewById(R.id.chanel_layout);
		// One child plus the bedroom's name on screen means the search has finished and the rooms
		// have loaded.
		idleUntil("the host's rooms", () -> chanels.getChildCount() == 1 && texts(chanels).contains("卧室"));
	}

	private AdapterView<?> rooms() {
		// The rooms grid sits inside the first host's view.
		return (AdapterView<?>) chanels.getChildAt(0).findViewById(R.id.grid_view);
	}

	@Test
	public void appMakesItsIdAndStartsTheServiceAndTheLauncherIsHome() {
		App app = (App) RuntimeEnvironment.getApplication();
		// The id has the same format that BaUtil.createDeviceId produces.
		assertTrue(App.deviceUUID.matches("BAC10000[A-Z0-9]{12}"));
		// Robolectric records that SocketService was started but does not create it.
		assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(BAHomeActivity.class.getName(), launcher.getComponent().getClassName());
	}

	@Test
	public void showsEachHostWithEveryRoomAndItsState() throws Exception {
		List<Room> rooms = BaApi.getInstance().getRooms(DEVICE, HOST_ID).bean;
		StringBuilder expected = new StringBuilder("家庭中控 | ");
		for (Room room : rooms) {
			// Each room shows its name, then a label chosen by whether devStat is open.
			expected.append(room.roomName).append(" | ").append("open".equals(room.devStat) ? "正在播放" : "以关闭").append(" | ");
		}
		assertEquals(expected.toString(), texts(chanels));
		assertTrue(chanels.getChildAt(0) instanceof BAChanelView);

		View shown = chanels.getChildAt(0);
		home.findViewById(R.id.start_service_tv).performClick();
		// The search runs again and the old view is replaced rather than joined by a new one, so
		// the count stays at one.
		idleUntil("the search again", () -> chanels.getChildCount() == 1 && chanels.getChildAt(0) != shown);
		// Another second would catch a late duplicate view.
		idle(1000);
		assertEquals(1, chanels.getChildCount());
	}

	@Test
	public void aRoomsToggleOpensOrClosesItAndTheLabelFollows() throws Exception {
		// Both rooms toggled at once, then back: each change reaches its own room.
		for (int round = 0; round < 2; round++) {
			List<Room> before = BaApi.getInstance().getRooms(DEVICE, HOST_ID).bean;
			// Both toggles are tapped before any wait, so the two changes are in flight together.
			rooms().getChildAt(0).findViewById(R.id.toggle).performClick();
			rooms().getChildAt(1).findViewById(R.id.toggle).performClick();
			for (int i = 0; i < 2; i++) {
				View row = rooms().getChildAt(i);
				boolean wasOpen = "open".equals(before.get(i).devStat);
				// wasOpen is captured for each row, so each row's expected label follows its own
				// room's state from before the round.
				idleUntil("the new label", () -> text(row, R.id.state_tv).equals(wasOpen ? "以关闭" : "正在播放"));
				// The device must hold the flipped state at the same index, which shows each
				// change went to its own room; the second round flips both back.
				assertEquals(wasOpen ? "close" : "open", BaApi.getInstance().getRooms(DEVICE, HOST_ID).bean.get(i).devStat);
			}
		}
	}

	@Test
	public void tappingARoomOpensItsPlayer() {
		AdapterView<?> rooms = rooms();
		rooms.performItemClick(rooms.getChildAt(0), 0, 0);
		Intent intent = started(home);
		assertEquals(BABackMusicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(DEVICE, intent.getStringExtra("IP"));
		assertEquals(LIVING_ROOM, intent.getStringExtra("ROOMID"));
		// STATE carries the room's devStat.
		assertTrue(intent.getStringExtra("STATE").matches("open|close"));
	}

	@Test
	public void aPlayingInfoNoticeReachesThePlayer() throws Exception {
		BABackMusicActivity player = Robolectric.buildActivity(BABackMusicActivity.class,
				new Intent().putExtra("IP", DEVICE).putExtra("ROOMID", LIVING_ROOM).putExtra("STATE", "open")).setup().get();
		// Playing the next song makes the device send a playing-info notice.
		room(LIVING_ROOM).playOperation("next");
		idleUntil("the rebroadcast notice", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("NotifyPlayingInfo", notice.getStringExtra("CMD"));
		assertTrue(notice.getStringExtra("NOTIFY").contains(LIVING_ROOM));
		// The rebroadcast must carry the command and the room, and must reach the receiver the
		// player registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(notice).contains(player.myBroadcastReceiver));
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
