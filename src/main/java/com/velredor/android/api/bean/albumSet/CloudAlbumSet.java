/*
 * Fields of one album entry, filled by fastjson from a GetAlbum reply.
 */
package com.velredor.android.api.bean.albumSet;

public class CloudAlbumSet {

	public String	albumMID;
	public String	name;
	public String	pic_url;
}
