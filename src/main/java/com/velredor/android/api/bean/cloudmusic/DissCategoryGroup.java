/*
 * Names a category group and holds its DissCategory items.
 */
package com.velredor.android.api.bean.cloudmusic;

import java.util.List;

public class DissCategoryGroup {

	public String				categoryGroupName;
	
	//是DissCategory的列表
	public List<DissCategory>	items;
}
