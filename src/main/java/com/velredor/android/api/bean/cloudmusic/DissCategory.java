/*
 * Holds one category's int id and its name.
 */
package com.velredor.android.api.bean.cloudmusic;

public class DissCategory {

	public int categoryId;
	public String categoryName;
}
