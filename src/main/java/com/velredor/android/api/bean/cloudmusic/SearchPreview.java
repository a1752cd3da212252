/*
 * Search preview split into singer, song and album sections, each a PreView with a count, order,
 * type, name and Item list. An Item's pic can also be set from an album mid, which BaUtil turns
 * into a picture URL.
 */
package com.velredor.android.api.bean.cloudmusic;

import com.velredor.android.api.util.BaUtil;

import java.util.List;

public class SearchPreview {

	public static class PreView {
		public static class Item {
			public String	id;
			public String	mid;
			public String	name;
			public String	pic;
			public String	docid;
			public String	singer;

			// the album mid is only used to build the picture url
			public void setAlbummid(String albumMid) {
				// Overwrites any pic already set; the mid itself is not kept, so it cannot be read
				// back.
				pic = BaUtil.getPicUrlWithAlbumMID(albumMid);
			}
		}

		public int			count;
		public List<Item>	itemList;
		public String		name;
		public int			order;
		public int			type;
		
	}

	public PreView	singer;
	public PreView	song;
	public PreView	album;

}
