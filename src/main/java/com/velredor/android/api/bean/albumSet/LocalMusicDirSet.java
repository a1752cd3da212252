/*
 * Album-set subtype for one local music directory; the constructor sets the type name, and the
 * overrides return a fixed list name, an empty picture and a prefixed display name.
 */
package com.velredor.android.api.bean.albumSet;

public class LocalMusicDirSet extends AlbumSetMeta {

	public String	directoryMid	= null;
	public String	directoryName	= null;

	public LocalMusicDirSet() {
		albumSetTypeName = "localMusicDirSet";
	}

	@Override
	public String getName() {
		// A null directoryName prints as the text null after the prefix, since string
		// concatenation renders it so.
		return "本地音乐---" + directoryName;
	}

	@Override
	public String getListName() {
		return "localMusicDirSetList";
	}

	@Override
	public String getPic() {
		return "";
	}

}
