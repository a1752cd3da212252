/*
 * Plain data holder with an id, name, title and type; the two constants are the type strings.
 */
package com.velredor.android.api.bean.telling;

/**
 * 声音
 * 
 */

public class AnchorCategroy {
	public static final String FAMOUS = "famous";
	public static final String NORMAL = "normal";
	public int id;
	public String name;
	public String title;
	/**
	 * famous , normal
	 */
	public String type;

}
