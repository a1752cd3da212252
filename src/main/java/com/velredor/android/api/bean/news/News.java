/*
 * A Media carrying an id and a category name besides the mediaSrc it inherits.
 */
package com.velredor.android.api.bean.news;

import com.velredor.android.api.bean.Media;

public class News extends Media {

	public String	id;
	public String	categoryName;
}
