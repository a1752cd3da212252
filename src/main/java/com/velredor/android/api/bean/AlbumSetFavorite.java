/*
 * Holds a favorite folder's int id and its name as public fields.
 */
package com.velredor.android.api.bean;

public class AlbumSetFavorite {
	public int		folderId;
	public String	folderName;

}
