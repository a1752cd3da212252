/*
 * Category group read by fastjson: JSON key group_id fills groupId and key items fills the albums
 * list of CloudCategorySet, so the payload must use those key names.
 */
package com.velredor.android.api.bean.cloudmusic;

import com.alibaba.fastjson.annotation.JSONField;
import com.velredor.android.api.bean.albumSet.CloudCategorySet;

import java.util.List;

//分类组
public class SongCategroyGroup {
	
	@JSONField(name = "group_id")
	public String				groupId;		//id
	public String				title;			//分类组名称
	@JSONField(name = "items")
	public List<CloudCategorySet>	albums;		//分类
}
