/*
 * One album search result: album id, mid, name, publicTime and pic_url, plus its singer's id, mid
 * and name.
 */
package com.velredor.android.api.bean.cloudmusic;

public class SearchAlbum {

	public String albumSetTypeName;

	public int albumId;

	public String albumMid;

	public String albumName;

	public String publicTime;

	public String pic_url;

	public int singerId;

	public String singerMid;

	public String singerName;

}
