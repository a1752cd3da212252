/*
 * Plain data holder for one ranking list: titles, picture, ids, order and period strings, plus the
 * nested first results, each with id, title and contentType.
 */
package com.velredor.android.api.bean.telling;

import java.util.List;

/**
 * 榜单项目
 * 
 */
public class RankItem {
	public String subtitle;
	public String title;
	public int top;
	public int rankingListId;
	public int categoryId;
	public String pic;
	public List<FirstKResult> firstKResults;
	public int orderNum;

	public String contentType;

	public String calcPeriod;

	public static class FirstKResult{
		public int id;

		public String title;

		public String contentType;
	}
}
