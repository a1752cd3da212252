package com.velredor.android.api.bean.albumSet;

/**
 * Base of a set of media; albumSetTypeName names the kind of set.
 */
public abstract class AlbumSetMeta {

	public String	albumSetTypeName;

	public abstract String getName();

	public abstract String getListName();

	public abstract String getPic();
}
