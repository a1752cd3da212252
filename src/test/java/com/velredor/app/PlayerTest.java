/*
 * Drives the back-music player activity under Robolectric against a room host reached through
 * BaApi. It checks that the screen follows what the host reports and that each control changes the
 * host's state. Before each test the living room is set to open, resumed, circle mode at 30
 * seconds. open() then launches the activity with IP, ROOMID and STATE extras and fills the
 * controller and player fields that the tests read. Because results show up only after later
 * idling, assertions poll with idleUntil before reading host state back through room(...).
 */
package com.velredor.app;

import static com.velredor.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.LocalFm;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.app.activity.BABackMusicActivity;
import com.velredor.app.view.MusicLibDialogView;
import com.velredor.app.view.RollMusicDialogView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Set by open(); tests that build their own activity either leave these alone or assign player
	 * directly.
	 */
	private ActivityController<BABackMusicActivity> controller;
	private BABackMusicActivity player;

	/**
	 * Runs before every test, so each one starts from the same host state whatever earlier tests
	 * changed. The position of 30 seconds gives open() a clock that differs from 0:00.
	 */
	@Before
	public void playLivingRoom() throws Exception {
		createSocketService();
		BaApi api = room(LIVING_ROOM);
		api.setDevStat("open");
		api.playOperation("resume");
		api.setPlayMode("circle");
		api.setPlayTime(30);
	}

	/**
	 * The wait on the clock comes last because song data shows before position. Once the clock has
	 * left 0:00, title, singer and duration can be asserted without further polling.
	 */
	private BABackMusicActivity open(String roomId, String state) throws Exception {
		controller = Robolectric.buildActivity(BABackMusicActivity.class,
				new Intent().putExtra("IP", DEVICE).putExtra("ROOMID", roomId).putExtra("STATE", state)).setup();
		player = controller.get();
		idleUntil("the song and its clock", () -> !text(player, R.id.cur_time_tv).equals("0:00"));
		return player;
	}

	/**
	 * Casts whatever the host reports as playing to Music, so it throws ClassCastException if the
	 * room plays another kind of media.
	 */
	private Music playing() throws Exception {
		return (Music) room(LIVING_ROOM).getPlayingInfo().bean.media;
	}

	/**
	 * Matches by title only, so two songs with the same name would satisfy it.
	 */
	private void waitForSong(Music music) throws Exception {
		idleUntil("the song " + music.songName, () -> text(player, R.id.music_name_tv).equals(music.songName));
	}

	@Test
	public void showsWhatTheRoomPlaysAndCountsItsPosition() throws Exception {
		open(LIVING_ROOM, "open");
		Music music = playing();
		assertEquals(music.songName, text(player, R.id.music_name_tv));
		assertEquals(music.getSingersName(), text(player, R.id.singer_name_tv));
		// The expected total time is formatted by the activity's own toTimeString, so this checks
		// that the host's duration string reached the screen, not the format itself.
		assertEquals(player.toTimeString(Integer.parseInt(music.duration)), text(player, R.id.all_time_tv));
		assertEquals(R.mipmap.icon_stop, image(player, R.id.stop_play_iv));
		// The play-mode icon is polled separately because it can arrive after the song details.
		idleUntil("the play mode", () -> image(player, R.id.order_sett_iv) == R.mipmap.icon_circle);
		String position = text(player, R.id.cur_time_tv);
		// 1.5 s of idling must advance the displayed clock by at least one second.
		idle(1500);
		assertNotEquals(position, text(player, R.id.cur_time_tv));
	}

	@Test
	public void theClockRunsAgainWhenThePlayerComesBack() throws Exception {
		open(LIVING_ROOM, "open");
		controller.pause();
		String left = text(player, R.id.cur_time_tv);
		idle(1500);
		controller.resume();
		// Only requires that the clock moves again after resume, not that it stood still while
		// paused.
		idleUntil("the clock again", () -> !text(player, R.id.cur_time_tv).equals(left));
	}

	@Test
	public void anUnreachableRoomIsNoLongerAskedOnceThePlayerIsGone() throws Exception {
		ActivityController<BABackMusicActivity> gone = Robolectric.buildActivity(BABackMusicActivity.class,
				new Intent().putExtra("IP", "127.0.0.1").putExtra("ROOMID", LIVING_ROOM).putExtra("STATE", "open")).setup();
		idle(1500);
		gone.pause().stop().destroy();
		idle(1500);
		// The list holds the command names the host side received afterwards; neither polling
		// command may appear once the activity is gone.
		List<String> asked = answerAll(3000, null).get();
		assertFalse(asked.toString(), asked.contains("GetPlayingInfo") || asked.contains("GetCurrentPlayList"));
	}

	@Test
	public void aClosedRoomIsOpenedFirst() throws Exception {
		// With the room closed and STATE "close", the activity must open the room itself;
		// roomState "inNormal" afterwards shows that it did.
		room(BEDROOM).setDevStat("close");
		open(BEDROOM, "close");
		assertEquals("inNormal", room(BEDROOM).getPlayingInfo().bean.roomState);
		assertEquals(((Music) BaApi.getInstance().getPlayingInfo().bean.media).songName, text(player, R.id.music_name_tv));
	}

	@Test
	public void aRefusedOpenClosesThePlayer() throws Exception {
		// An unknown room id makes the open request fail, and the activity must finish in
		// response.
		player = Robolectric.buildActivity(BABackMusicActivity.class,
				new Intent().putExtra("IP", DEVICE).putExtra("ROOMID", "no-such-room").putExtra("STATE", "close")).setup().get();
		idleUntil("the player to close", () -> player.isFinishing());
	}

	@Test
	public void nextPreviousPauseAndResume() throws Exception {
		open(LIVING_ROOM, "open");
		Music before = playing();
		// Next, then previous, must return to the original song, and that is checked by title.
		player.findViewById(R.id.next_layout).performClick();
		idleUntil("the next song", () -> !text(player, R.id.music_name_tv).equals(before.songName));
		assertEquals(playing().songName, text(player, R.id.music_name_tv));
		player.findViewById(R.id.pre_layout).performClick();
		waitForSong(before);

		// The same button toggles playback: icon_play is shown while paused and icon_stop while
		// playing. The host's play state is checked after each icon change.
		player.findViewById(R.id.play_layout).performClick();
		idleUntil("the play icon", () -> image(player, R.id.stop_play_iv) == R.mipmap.icon_play);
		assertEquals("pause", BaApi.getInstance().getPlayStat().bean);
		String paused = text(player, R.id.cur_time_tv);
		idle(1500);
		// A frozen clock over 1.5 s shows that the position timer stops while paused.
		assertEquals(paused, text(player, R.id.cur_time_tv));
		player.findViewById(R.id.play_layout).performClick();
		idleUntil("the stop icon", () -> image(player, R.id.stop_play_iv) == R.mipmap.icon_stop);
		assertEquals("playing", BaApi.getInstance().getPlayStat().bean);
	}

	@Test
	public void releasingTheSeekBarSetsThePlayTime() throws Exception {
		open(LIVING_ROOM, "open");
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seek_bar);
		// setProgress alone does not send anything; the activity sends the position when the touch
		// is released, so the listener's onStopTrackingTouch is called by hand. Progress is in
		// seconds: 100 is shown as 1:40.
		seekBar.setProgress(100);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idleUntil("the new position", () -> text(player, R.id.cur_time_tv).startsWith("1:4"));
		int time = room(LIVING_ROOM).getPlayTime().bean;
		// The 100–110 range leaves up to ten seconds for playback to move on before the host is
		// read back.
		assertTrue("device at " + time, time >= 100 && time < 110);
	}

	@Test
	public void theModeButtonCyclesTheModeOnTheHost() throws Exception {
		open(LIVING_ROOM, "open");
		idleUntil("the play mode", () -> image(player, R.id.order_sett_iv) == R.mipmap.icon_circle);
		// Pairs by index: starting from circle, each click steps to the next mode, normal → single
		// → shuffle → circle, ending back where it began.
		String[] modes = { "normal", "single", "shuffle", "circle" };
		int[] icons = { R.mipmap.icon_order, R.mipmap.icon_single, R.mipmap.icon_random, R.mipmap.icon_circle };
		for (int i = 0; i < modes.length; i++) {
			player.findViewById(R.id.order_sett_iv).performClick();
			// The icon is asserted straight after the click with no idling, so it must change at
			// once, while the host's mode is polled.
			assertEquals(icons[i], image(player, R.id.order_sett_iv));
			String mode = modes[i];
			idleUntil("mode " + mode, () -> mode.equals(room(LIVING_ROOM).getPlayMode().bean));
		}
	}

	@Test
	public void theVolumePanelShowsSetsAndHides() throws Exception {
		open(LIVING_ROOM, "open");
		// Set before the panel opens, so the slider must show the host's value of 7 rather than a
		// default.
		room(LIVING_ROOM).setVolum("7");
		View panel = player.findViewById(R.id.sound_layout);
		SeekBar volume = (SeekBar) player.findViewById(R.id.seek_bar_to);
		player.findViewById(R.id.sound_iv).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		idleUntil("the host's volume", () -> volume.getProgress() == 7);
		volume.setProgress(20);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		idleUntil("volume 20 on the host", () -> room(LIVING_ROOM).getVolume().bean == 20);
		// The panel must stay up for at least 3 s after a change and then hide by itself.
		idle(3000);
		assertEquals(View.VISIBLE, panel.getVisibility());
		idleUntil("the panel to hide", () -> panel.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void aSoundEffectChoiceSetsTheEq() throws Exception {
		open(LIVING_ROOM, "open");
		player.findViewById(R.id.effect_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RollMusicDialogView);
		ListView labels = list(dialog);
		// Eight effect labels. Index 1 (经典) must map to eq "Classical" and index 7 to
		// "Headphones", and the dialog must close on a choice.
		assertEquals(8, labels.getAdapter().getCount());
		assertEquals("经典", labels.getAdapter().getItem(1));
		labels.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
		idleUntil("eq Classical", () -> "Classical".equals(room(LIVING_ROOM).getEq().bean));
		player.findViewById(R.id.effect_iv).performClick();
		list(ShadowDialog.getLatestDialog()).performItemClick(null, 7, 7);
		idleUntil("eq Headphones", () -> "Headphones".equals(room(LIVING_ROOM).getEq().bean));
	}

	@Test
	public void theFavouriteButtonAddsAndRemovesTheSong() throws Exception {
		open(LIVING_ROOM, "open");
		Music music = playing();
		// Removes the song first so the add/remove cycle starts from a known state whatever
		// earlier runs left. The idle lets the player notice the change.
		room(LIVING_ROOM).delFavoriteMedia(0, music.mediaSrc, Collections.singletonList(music));
		idle(1000);
		player.findViewById(R.id.collet_iv).performClick();
		idleUntil("the song in favourites", () -> room(LIVING_ROOM).containFavoriteMedia(0, music.mediaSrc, music).bean);
		idle(1000);
		// The icon is read only after an extra idle, since it follows the host's favourite state.
		assertEquals(R.mipmap.icon_collected, image(player, R.id.collet_iv));
		player.findViewById(R.id.collet_iv).performClick();
		idleUntil("the song out of favourites", () -> !room(LIVING_ROOM).containFavoriteMedia(0, music.mediaSrc, music).bean);
		idle(1000);
		assertEquals(R.mipmap.icon_collect, image(player, R.id.collet_iv));
	}

	@Test
	public void theListButtonShowsEveryPageAndPlaysTheChoice() throws Exception {
		open(LIVING_ROOM, "open");
		// Page 1 with size 100 is taken as the whole list. The 2.5 s idle lets the activity load
		// its list before the dialog opens, and the count must match.
		int size = room(LIVING_ROOM).getCurrentPlayList(1, 100).bean.size();
		idle(2500);
		player.findViewById(R.id.play_list_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MusicLibDialogView);
		ListView list = list(dialog);
		assertEquals(size, list.getAdapter().getCount());
		// The last item is chosen so that an item from the end of the list is played.
		Music choice = (Music) list.getAdapter().getItem(size - 1);
		list.performItemClick(null, size - 1, size - 1);
		waitForSong(choice);
		assertFalse(dialog.isShowing());
		assertEquals(choice.songMid, playing().songMid);
	}

	@Test
	public void theListDialogShowsMediaThatIsNoMusic() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Feeds a LocalFm, which is not Music, to check that the dialog still renders a row for
		// other Media.
		MusicLibDialogView dialog = new MusicLibDialogView(activity, Collections.singletonList((Media) new LocalFm()));
		dialog.show();
		idle(100);
		assertEquals("localFm | ", texts(list(dialog)));
	}

	/**
	 * Assumes the dialog's content view has the ListView as its first child; any other layout
	 * throws ClassCastException.
	 */
	private static ListView list(Dialog dialog) {
		return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}
}
