/*
 * Plain data holder for one radio station: two playback addresses, a play count and the current
 * programme's fields.
 */
package com.velredor.android.api.bean.fm;

public class FM {

	public int id;
	public String name;
	public String mediaSrc;
	public String picUrl;
	public String playUrl1;// 播放地址1

	public String playUrl2;// 播放地址2
	public int playCount;

	public int fmUid;
	public int programScheduleId;// 节目编号
	public int programId;// 节目信息
	public String programName; // 节目名称

}
