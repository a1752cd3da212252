/*
 * Holds the local radios, top radios and categories returned together in one result.
 */
package com.velredor.android.api.bean.fm;

import java.util.List;

public class GetNetFmCategoryResult {
	public List<FM> localRadios;
	public List<FM> topRadios;
	public List<Category> categories;
}
