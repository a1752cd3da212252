package com.velredor.app;

import static com.velredor.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.net.SocketService;
import com.velredor.app.activity.BACloudMusicActivity;
import com.velredor.app.activity.BAMenuCategoryActivity;
import com.velredor.app.activity.BAMusicListActivity;
import com.velredor.app.activity.SearchMusicActivity;
import com.velredor.app.view.SearchListLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class CloudMusicTest {

	private BaApi api;

	@Before
	public void openRoom() throws Exception {
		// The service must exist before any screen asks the device. The room is opened so every
		// test starts from the same device state.
		createSocketService();
		api = room(LIVING_ROOM);
		api.setDevStat("open");
	}

	/** Taps the first item of a tab's list and returns the screen it opens. */
	private Intent tapFirst(Activity activity, AbsListView list) throws Exception {
		// The wait is for laid-out children, because the click passes the first child view.
		idleUntil("the items", () -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// started consumes the recorded intent, so each intent can be read only once.
		return started(activity);
	}

	private Intent tapFirst(Activity activity, Fragment tab, int listId) throws Exception {
		return tapFirst(activity, (AbsListView) tab.getView().findViewById(listId));
	}

	/** Opens the song list as the app does, and checks it shows what the host answers. */
	private void assertSongs(Intent intent, int flag, List<Music> expected) throws Exception {
		assertEquals(BAMusicListActivity.class.getName(), intent.getComponent().getClassName());
		// FLAG selects the song query, as the calls below pair them: 99 top list, 100 category,
		// 101 singer, 102 album, 103 playlist.
		assertEquals(flag, intent.getIntExtra("FLAG", 0));
		Activity songs = Robolectric.buildActivity(BAMusicListActivity.class, intent).setup().get();
		ListView list = (ListView) songs.findViewById(R.id.list_view);
		// Only the first title is compared, and only once the counts match.
		idleUntil("the songs of " + flag, () -> list.getAdapter().getCount() == expected.size());
		assertEquals(expected.get(0).getTitle(), ((Music) list.getAdapter().getItem(0)).getTitle());
	}

	/** How many of the screen's dialogs show. */
	private static long spinners(Activity activity) {
		// A dialog's context wraps the activity, so the base context identifies the screen. Only
		// dialogs still showing are counted.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == activity && d.isShowing()).count();
	}

	@Test
	public void fiveTabsLoadFromTheHostAndOpenTheirSongs() throws Exception {
		BACloudMusicActivity cloud = Robolectric.buildActivity(BACloudMusicActivity.class).setup().get();
		// Half a second lets the tab layout and its fragments settle before the tabs are read.
		idle(500);
		assertEquals("榜单 | 分类 | 歌单 | 歌手 | 专辑 | ", texts(cloud.findViewById(R.id.tab_layout)));
		// Fragments come in tab order, and the checks below pair each one with the list it opens.
		List<Fragment> tabs = cloud.getSupportFragmentManager().getFragments();

		Intent top = tapFirst(cloud, tabs.get(0), R.id.list_view);
		View row = ((ListView) tabs.get(0).getView().findViewById(R.id.list_view)).getChildAt(0);
		assertEquals("流行指数榜 | 霓虹街 - 周小禾 | 末班车 - 周小禾 | 夜色温柔 - 周小禾 | ", texts(row));
		// The expected songs come from the same query the list screen should make, with the
		// arguments that the first row leads to.
		assertSongs(top, 99, api.getTopListSong("4", "2026-50").bean);

		assertSongs(tapFirst(cloud, tabs.get(1), R.id.grid_view), 100, api.getCategorySong("101", "time", 1).bean);

		// The playlist tab nests a grid inside each category row, so the tap goes to the grid of
		// the first row.
		ListView groups = (ListView) tabs.get(2).getView().findViewById(R.id.list_view);
		idleUntil("the playlist categories", () -> groups.getChildCount() > 0);
		Intent category = tapFirst(cloud, (AbsListView) groups.getChildAt(0).findViewById(R.id.grid_view));
		assertEquals(BAMenuCategoryActivity.class.getName(), category.getComponent().getClassName());
		Activity playlists = Robolectric.buildActivity(BAMenuCategoryActivity.class, category).setup().get();
		AbsListView dissGrid = (AbsListView) playlists.findViewById(R.id.grid_view);
		// The grid's count must match the device's own answer to getDiss for the first category.
		idleUntil("the playlists", () -> dissGrid.getAdapter().getCount() == api.getDiss("1", 2, 0, 10).bean.size());
		assertSongs(tapFirst(playlists, dissGrid), 103, api.getDissSong("9001").bean);

		assertSongs(tapFirst(cloud, tabs.get(3), R.id.list_view), 101, api.getSingerSong("s4", "time", 0, 20).bean);
		assertSongs(tapFirst(cloud, tabs.get(4), R.id.grid_view), 102, api.getAlbumSong("a4").bean);
	}

	@Test
	public void aTappedSongPlaysAndIsToasted() throws Exception {
		Activity songs = Robolectric.buildActivity(BAMusicListActivity.class,
				new Intent().putExtra("FLAG", 103).putExtra("NAME", "海边").putExtra("dissId", "9002")).setup().get();
		assertEquals("海边", text(songs, R.id.title));
		ListView list = (ListView) songs.findViewById(R.id.list_view);
		idleUntil("the songs", () -> list.getAdapter().getCount() == 3);
		Music song = (Music) list.getAdapter().getItem(1);
		// performItemClick works with a null view; position 1 is the second song.
		list.performItemClick(null, 1, 1);
		// The toast text includes the singers' names, so only this song's toast ends the wait.
		idleUntil("the toast", () -> ("播放" + song.getSingersName() + "成功").equals(ShadowToast.getTextOfLatestToast()));
		// Confirms that the device now plays the tapped song, not just that a toast appeared.
		assertEquals(song.songMid, ((Music) api.getPlayingInfo().bean.media).songMid);
	}

	@Test
	public void aKeyGivesSongsAlbumsAndLyricsAndAnEmptyKeyNothing() throws Exception {
		BACloudMusicActivity cloud = Robolectric.buildActivity(BACloudMusicActivity.class).setup().get();
		cloud.findViewById(R.id.search_iv).performClick();
		Intent intent = started(cloud);
		assertEquals(SearchMusicActivity.class.getName(), intent.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(SearchMusicActivity.class, intent).setup().get();
		LinearLayout results = (LinearLayout) search.findViewById(R.id.detail_layout);

		// With an empty key, the search button opens no dialog.
		search.findViewById(R.id.right_tv).performClick();
		assertEquals(0, spinners(search));
		EditText key = (EditText) search.findViewById(R.id.search_content_et);
		key.setText("风");
		search.findViewById(R.id.right_tv).performClick();
		idleUntil("three result lists", () -> results.getChildCount() == 3);
		// The next search replaces those lists, and a search replaced at once leaves nothing.
		key.setText("城");
		// The wait below also needs spinners to reach zero, so the dialog of the replaced search
		// must close as well.
		search.findViewById(R.id.right_tv).performClick();
		key.setText("夜");
		search.findViewById(R.id.right_tv).performClick();
		idleUntil("three result lists", () -> results.getChildCount() == 3 && spinners(search) == 0);
		String all = texts(results);
		assertTrue(all, all.contains("歌手 | 夜色温柔-周小禾 | "));
		assertTrue(all, all.contains("专辑 | 城市夜色 | "));
		assertTrue(all, all.contains("歌词 | 夜色温柔-周小禾 | "));
		// Six more seconds give a late answer to the replaced search time to arrive. The lists
		// must still be the three from the last search.
		idle(6000);
		assertEquals(3, results.getChildCount());
		assertTrue(results.getChildAt(0) instanceof SearchListLayout);
	}

	@Test
	public void searchAnswersThatAreNoListStillCloseTheSpinner() throws Exception {
		// A well-formed response whose result is null, so no search answer carries a list. The
		// same reply answers every request for seven seconds.
		byte[] body = "{\"cmd\":\"r\",\"sendId\":\"r\",\"recvId\":\"a\",\"direction\":\"response\",\"arg\":{\"resultCode\":0,\"result\":null}}".getBytes("UTF-8");
		Future<List<String>> host = answerAll(7000, SocketService.byteMerger(SocketService.intToByte(body.length), body));
		BaApi.getInstance().setRoomInfo("127.0.0.1", LIVING_ROOM);
		Activity search = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_content_et)).setText("夜");
		search.findViewById(R.id.right_tv).performClick();
		idleUntil("the spinner to close", () -> spinners(search) == 0);
		// host.get() waits for the seven-second window to end, which frees the port for later
		// tests.
		host.get();
	}

	@Test
	public void anUnreachableHostIsNoLongerAskedOnceItsScreensAreGone() throws Exception {
		BaApi.getInstance().setRoomInfo("127.0.0.1", LIVING_ROOM);
		// Every screen here queries the host at 127.0.0.1. Nothing listens there yet, so these
		// requests fail.
		List<ActivityController<? extends Activity>> screens = Arrays.asList(
				Robolectric.buildActivity(BACloudMusicActivity.class).setup(),
				Robolectric.buildActivity(BAMenuCategoryActivity.class, new Intent().putExtra("categoryId", "1")).setup(),
				Robolectric.buildActivity(BAMusicListActivity.class, new Intent().putExtra("FLAG", 103).putExtra("dissId", "9001")).setup(),
				Robolectric.buildActivity(SearchMusicActivity.class).setup());
		Activity search = screens.get(3).get();
		((EditText) search.findViewById(R.id.search_content_et)).setText("夜");
		search.findViewById(R.id.right_tv).performClick();
		// One second lets the first attempts fail before the screens are destroyed.
		idle(1000);
		for (ActivityController<? extends Activity> screen : screens) {
			screen.pause().stop().destroy();
		}
		idle(1000);
		// A host starts listening only after the screens are destroyed. It closes every request
		// unanswered and records its command.
		Future<List<String>> host = answerAll(4000, null);
		idle(4000);
		List<String> asked = host.get();
		// Only the commands these screens send are counted; any other command is dropped from the
		// list.
		asked.retainAll(Arrays.asList("GetTopList", "GetCategory", "GetDissCategory", "GetSingers", "GetAlbum", "GetDiss",
				"GetDissSong", "SearchAlbum"));
		assertEquals("[]", asked.toString());
	}
}
