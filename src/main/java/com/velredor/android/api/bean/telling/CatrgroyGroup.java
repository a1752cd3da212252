/*
 * Two-level category tree: a group with a string id and parentId holds subcategories whose ids are
 * ints.
 */
package com.velredor.android.api.bean.telling;

import java.util.List;

/**
 * 故事分类
 * 
 */

public class CatrgroyGroup {
	public String categoryName;
	public String id;
	public int parentId;

	public List<TellingCatrgroy> subCategoryList;

	public static class TellingCatrgroy{
		public String categoryName;

		public int id;

		public int parentId;
	}
}
