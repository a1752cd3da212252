/*
 * Tests BAMusicLabActivity against LIVING_ROOM. Opened for a result from the player, the library
 * plays a tapped local song, closes with result code 2, and the player then shows that song. Other
 * tests cover the favourites view and back button, the radio button that opens
 * BAMusicRadioActivity behind a spinner, and that a destroyed library sends no more GetRadio to an
 * unreachable host. openLibrary waits for the local music to load before a test acts.
 */
package com.velredor.app;

import static com.velredor.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.cloudmusic.CloudRadioGroup;
import com.velredor.app.activity.BABackMusicActivity;
import com.velredor.app.activity.BAMusicLabActivity;
import com.velredor.app.activity.BAMusicRadioActivity;
import com.velredor.app.view.SpinkitDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private BAMusicLabActivity lab;
	private ListView list;

	@Before
	public void openRoom() throws Exception {
		createSocketService();
		// Each test starts with the room open.
		room(LIVING_ROOM).setDevStat("open");
	}

	private void openLibrary(Intent intent) throws Exception {
		lab = Robolectric.buildActivity(BAMusicLabActivity.class, intent).setup().get();
		list = (ListView) lab.findViewById(R.id.list_view);
		// The list first shows the local music, so a non-empty adapter means the first load has
		// landed.
		idleUntil("the local music", () -> list.getAdapter().getCount() > 0);
	}

	@Test
	public void aLocalSongTappedPlaysClosesAndThePlayerFollows() throws Exception {
		BABackMusicActivity player = Robolectric.buildActivity(BABackMusicActivity.class,
				new Intent().putExtra("IP", DEVICE).putExtra("ROOMID", LIVING_ROOM).putExtra("STATE", "open")).setup().get();
		player.findViewById(R.id.folder_iv).performClick();
		// The folder button starts the library for a result, and that intent is reused to open the
		// library.
		ShadowActivity.IntentForResult forResult = shadowOf(player).getNextStartedActivityForResult();
		assertEquals(BAMusicLabActivity.class.getName(), forResult.intent.getComponent().getClassName());

		openLibrary(forResult.intent);
		// The root's local media, first 30 entries with the last argument true, sets the size the
		// library list must match.
		List<Media> local = room(LIVING_ROOM).getLocalDirectory("-1", 0, 30, true).bean.mediaList;
		assertEquals(local.size(), list.getAdapter().getCount());
		Music song = (Music) list.getAdapter().getItem(2);
		list.performItemClick(null, 2, 2);
		idleUntil("the library to close", () -> lab.isFinishing());
		// The library finishes with result code 2, and the same code is handed to the player
		// below.
		assertEquals(2, shadowOf(lab).getResultCode());
		Music playing = (Music) room(LIVING_ROOM).getPlayingInfo().bean.media;
		assertEquals("localMusic", playing.mediaSrc);
		assertEquals(song.songMid, playing.songMid);

		// Robolectric does not pass results between activities by itself, so the result is
		// delivered to the player by hand.
		shadowOf(player).receiveResult(forResult.intent, 2, new Intent());
		idleUntil("the player to show it", () -> text(player, R.id.music_name_tv).equals(song.songName));
	}

	@Test
	public void favouritesShowUnderILikeAndBackReturnsThenCloses() throws Exception {
		List<Media> local = room(LIVING_ROOM).getLocalDirectory("-1", 0, 30, true).bean.mediaList;
		// The first local song is added so the favourites are not empty. The count is read back
		// afterwards, not assumed, because the device keeps favourites across tests.
		room(LIVING_ROOM).addFavoriteMedia(0, "localMusic", Collections.singletonList(local.get(0)));
		int favourites = room(LIVING_ROOM).getFavoriteMedia(0).bean.size();
		openLibrary(new Intent());

		lab.findViewById(R.id.ilike_tv).performClick();
		idleUntil("the favourites", () -> "我喜欢".equals(text(lab, R.id.title)));
		assertEquals(favourites, list.getAdapter().getCount());
		// The first back returns from the favourites to the library root without finishing; only
		// the second back finishes the screen.
		lab.findViewById(R.id.back).performClick();
		assertEquals("音乐库", text(lab, R.id.title));
		assertEquals(local.size(), list.getAdapter().getCount());
		assertFalse(lab.isFinishing());
		lab.findViewById(R.id.back).performClick();
		assertTrue(lab.isFinishing());
	}

	@Test
	public void theRadioButtonShowsEachGroupAndATapPlaysTheRadio() throws Exception {
		openLibrary(new Intent());
		lab.findViewById(R.id.music_radio_tv).performClick();
		// The spinner shows while the radios are fetched and must be gone once the radio screen
		// has been started.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SpinkitDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleUntil("the radio screen", () -> shadowOf(lab).peekNextStartedActivity() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent intent = started(lab);
		assertEquals(BAMusicRadioActivity.class.getName(), intent.getComponent().getClassName());

		List<CloudRadioGroup> groups = room(LIVING_ROOM).getRadio().bean;
		BAMusicRadioActivity radio = Robolectric.buildActivity(BAMusicRadioActivity.class, intent).setup().get();
		// Half a second lets the tabs fill.
		idle(500);
		StringBuilder tabs = new StringBuilder();
		for (CloudRadioGroup group : groups) {
			tabs.append(group.categoryName).append(" | ");
		}
		assertEquals(tabs.toString(), texts(radio.findViewById(R.id.tab_layout)));
		GridView radios = (GridView) radio.findViewById(R.id.grid_view);
		// The grid shows the radios of the first group.
		assertEquals(groups.get(0).radioList.size(), radios.getAdapter().getCount());
		radios.performItemClick(null, 1, 1);
		// The device must end with three songs in the current list and be playing the named song.
		idleUntil("the radio's songs", () -> room(LIVING_ROOM).getCurrentPlayList(1, 10).bean.size() == 3
				&& ((Music) room(LIVING_ROOM).getPlayingInfo().bean.media).songName.equals("风吹麦浪"));
	}

	@Test
	public void anUnreachableHostIsNoLongerAskedForRadiosOnceTheLibraryIsGone() throws Exception {
		BaApi.getInstance().setRoomInfo("127.0.0.1", LIVING_ROOM);
		ActivityController<BAMusicLabActivity> gone = Robolectric.buildActivity(BAMusicLabActivity.class).setup();
		gone.get().findViewById(R.id.music_radio_tv).performClick();
		idle(500);
		gone.pause().stop().destroy();
		// The host binds only after the library is destroyed, so any GetRadio it records was sent
		// afterwards. get() waits out the four seconds.
		List<String> asked = answerAll(4000, null).get();
		assertFalse(asked.toString(), asked.contains("GetRadio"));
	}
}
