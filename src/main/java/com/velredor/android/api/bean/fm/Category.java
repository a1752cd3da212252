/*
 * Plain data holder pairing a numeric category id with its display name.
 */
package com.velredor.android.api.bean.fm;

public class Category {
	
	public int id;
	public String name;

}
