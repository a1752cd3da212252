/*
 * Exercises beans and helpers without any device. PlayingInfo built from JSON picks a media class
 * by mediaSrc and keeps or drops the media by roomStat. Music.getTitle joins singer names with
 * fallbacks. BaUtil builds picture URLs and device ids, and NewsCategroyGroup.transfer groups
 * categories by type.
 */
package com.velredor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velredor.android.api.bean.LocalAux;
import com.velredor.android.api.bean.LocalFm;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.Singer;
import com.velredor.android.api.bean.albumSet.NewsCategorySet;
import com.velredor.android.api.bean.hostroom.PlayingInfo;
import com.velredor.android.api.bean.news.News;
import com.velredor.android.api.bean.news.NewsCategroyGroup;
import com.velredor.android.api.bean.telling.Section;
import com.velredor.android.api.util.BaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

	/**
	 * Builds the JSON that a playing-info notice carries, with fixed partyId p1 and talkId t1 so
	 * the state-specific ids can be checked.
	 */
	private static PlayingInfo info(String state, String media) {
		return new PlayingInfo("{\"roomStat\":\"" + state + "\",\"partyId\":\"p1\",\"talkId\":\"t1\",\"media\":" + media + "}");
	}

	@Test
	public void playingInfoMakesTheMediaItsSourceNames() {
		// getMediaId reads the id field of the chosen class: fmId for localFm, auxId for localAux,
		// id for cloudNews and songId for localMusic.
		assertEquals("f1", info("inNormal", "{\"mediaSrc\":\"localFm\",\"fmId\":\"f1\"}").getMediaId());
		assertTrue(info("inNormal", "{\"mediaSrc\":\"localFm\"}").media instanceof LocalFm);
		assertEquals("a1", info("inNormal", "{\"mediaSrc\":\"localAux\",\"auxId\":\"a1\"}").getMediaId());
		assertTrue(info("inNormal", "{\"mediaSrc\":\"localAux\"}").media instanceof LocalAux);
		assertEquals("n1", info("inNormal", "{\"mediaSrc\":\"cloudNews\",\"id\":\"n1\"}").getMediaId());
		assertTrue(info("inNormal", "{\"mediaSrc\":\"cloudNews\"}").media instanceof News);
		assertTrue(info("inNormal", "{\"mediaSrc\":\"cloudStoryTelling\",\"id\":\"s1\"}").media instanceof Section);
		assertEquals("s9", info("inNormal", "{\"mediaSrc\":\"localMusic\",\"songId\":\"s9\"}").getMediaId());

		// In the inParty state partyId is kept and the media still parses. In inTalk and inClosed
		// the media stays null even though mediaSrc is known.
		PlayingInfo party = info("inParty", "{\"mediaSrc\":\"cloudMusic\",\"songId\":\"s2\"}");
		assertEquals("p1", party.partyId);
		assertEquals("s2", ((Music) party.media).songId);
		PlayingInfo talk = info("inTalk", "{\"mediaSrc\":\"cloudMusic\"}");
		assertEquals("t1", talk.talkId);
		assertNull(talk.media);
		assertNull(info("inClosed", "{\"mediaSrc\":\"cloudMusic\"}").media);
		// An unknown mediaSrc still gives an available info, but one with no media id. An empty
		// object is not available at all.
		PlayingInfo unknown = info("inNormal", "{\"mediaSrc\":\"vinyl\"}");
		assertTrue(unknown.isAvailble());
		assertNull(unknown.getMediaId());
		assertFalse(new PlayingInfo("{}").isAvailble());
	}

	@Test
	public void aSongsTitleNamesItsSingersOrSaysTheyAreUnknown() {
		Music music = new Music();
		music.songName = "X";
		// With no singer list, the title is the song name followed by a dash and nothing after it.
		assertEquals("X-", music.getTitle());
		music.singer = new ArrayList<Singer>();
		for (String name : new String[] { "A", " ", null, "B" }) {
			Singer singer = new Singer();
			singer.name = name;
			music.singer.add(singer);
		}
		// Blank and null singer names are skipped, so A, a space, null and B yield A,B.
		assertEquals("X-A,B", music.getTitle());
		// subList(1, 3) keeps only the blank and null names, so the singer part falls back to its
		// default text, and so does the null song name.
		music.singer = music.singer.subList(1, 3);
		music.songName = null;
		assertEquals("未知歌曲-未知歌手", music.getTitle());
	}

	@Test
	public void picturesFollowTheMidAndDeviceIdsAreNew() {
		assertEquals("http://i.gtimg.cn/music/photo/mid_album_500/1/2/ab12.jpg", BaUtil.getPicUrlWithAlbumMID("ab12"));
		// A null album mid and a blank singer mid give the same URL.
		assertEquals(BaUtil.getPicUrlWithAlbumMID(null), BaUtil.getPicUrlWithSingerMID("  "));
		String id = BaUtil.createDeviceId();
		// An id is BAC10000 plus 12 uppercase letters or digits, and two calls give different ids.
		assertTrue(id, id.matches("BAC10000[A-Z0-9]{12}"));
		assertNotEquals(id, BaUtil.createDeviceId());
	}

	@Test
	public void newsCategoriesGroupRunsOfOneType() {
		List<NewsCategorySet> sets = new ArrayList<NewsCategorySet>();
		// Types A, A, empty, B, A: the two adjacent A entries merge and the empty type forms no
		// group of its own. The later A starts a new group, so there are three groups and the
		// first holds two categories.
		for (String type : new String[] { "A", "A", "", "B", "A" }) {
			NewsCategorySet set = new NewsCategorySet();
			set.type = type;
			sets.add(set);
		}
		List<NewsCategroyGroup> groups = NewsCategroyGroup.transfer(sets);
		assertEquals(3, groups.size());
		assertEquals(Arrays.asList("A", "B", "A"),
				Arrays.asList(groups.get(0).categroyName, groups.get(1).categroyName, groups.get(2).categroyName));
		assertEquals(2, groups.get(0).categroys.size());
		// A null input gives an empty list, not null.
		assertTrue(NewsCategroyGroup.transfer(null).isEmpty());
	}
}
