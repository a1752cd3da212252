package com.velredor.android.api.bean.cloudmusic;

import java.util.List;

/**
 * A group of top lists; each list shows its first songs.
 */
public class TopCate {

	public static class CloudToplistSet {

		public static class CloudTopSong {
			public String	song;
			public String	singer;
		}

		public String				id;
		public String				date;
		public String				name;
		public String				picurl;
		public List<CloudTopSong>	songList;
	}

	public String					cateItemName;
	public List<CloudToplistSet>	cloudToplistSets;
}
