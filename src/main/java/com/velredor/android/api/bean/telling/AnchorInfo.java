/*
 * Plain data holder for one profile: track, album and follower counts, city and province, logos in
 * three sizes, text fields, uid and resultCode.
 */
package com.velredor.android.api.bean.telling;

/**
 * 声音
 * 
 */

public class AnchorInfo {
	public int resultCode;
	public int tracks;

	public int albums;

	public String mobileSmallLogo;

	public String mobileMiddleLogo;

	public String city;

	public String province;

	public int followers;
	public String ptitle;

	public String personalSignature;

	public String personDescribe;

	public String nickname;

	public String mobileLargeLogo;

	public int uid;

}
