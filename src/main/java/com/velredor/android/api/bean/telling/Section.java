/*
 * A Media carrying an id and a section name besides the mediaSrc it inherits.
 */
package com.velredor.android.api.bean.telling;

import com.velredor.android.api.bean.Media;

public class Section extends Media {

	public String	id;
	public String	sectionName;
}
