/*
 * Plain holder of a category's tag id, title and picture, with fields only.
 */
package com.velredor.android.api.bean.albumSet;

public class CloudCategorySet {

	public String	tag_id;
	public String	title;
	public String	pic;
}
