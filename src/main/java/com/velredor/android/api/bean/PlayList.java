/*
 * Holds a playlist's int id and its name.
 */
package com.velredor.android.api.bean;

public class PlayList {

	public int		playListId;
	public String	playListName;

}
