/*
 * Plain holder of a radio's id, name and image, with fields only.
 */
package com.velredor.android.api.bean.albumSet;

public class CloudRadioSet {

	public String	radioId;
	public String	radioName;
	public String	radioImg;
}
