/*
 * Groups CloudRadioSet entries under a type, a name and a category name.
 */
package com.velredor.android.api.bean.cloudmusic;

import com.velredor.android.api.bean.albumSet.CloudRadioSet;

import java.util.List;

public class CloudRadioGroup {

	public String				type;
	public String				name;
	public String				categoryName;
	// 放的是CloudRadioSet
	public List<CloudRadioSet>	radioList;

}
