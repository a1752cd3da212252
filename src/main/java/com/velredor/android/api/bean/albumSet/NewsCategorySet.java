/*
 * Plain holder with a single public field, type, and no behaviour.
 */
package com.velredor.android.api.bean.albumSet;

public class NewsCategorySet {

	public String	type;
}
