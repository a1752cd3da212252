/*
 * Builds image URLs from a media id, one form for albums and one for singers. A blank id falls
 * back to one fixed picture. The file also makes random device ids.
 */
package com.velredor.android.api.util;

import android.text.TextUtils;

import java.util.Random;

public class BaUtil {
	public static String getPicUrlWithAlbumMID(String mid) {
		// A null, empty or whitespace-only id gets the fallback picture. A non-blank id needs at
		// least two characters, or the substring below throws. The path is built from the id's
		// second-to-last character, then its last character, then the full id: "ab12xy" gives
		// folders "x/y" and file "ab12xy.jpg".
		if (TextUtils.isEmpty(mid) || mid.trim().length() == 0) {
			return "http://pic.baike.soso.com/p/20110609/20110609100714-1259048193.jpg";
		}
		String theLast = mid.substring(mid.length() - 1).trim();
		String picUrl = "http://i.gtimg.cn/music/photo/mid_album_500/"
				+ mid.substring(mid.length() - 2, mid.length() - 1).trim() + "/" + theLast + "/" + mid + ".jpg";
		return picUrl;
	}

	/**
	 * Uses the same rule and fallback as the album form; only the base folder differs.
	 */
	public static String getPicUrlWithSingerMID(String mid) {
		if (TextUtils.isEmpty(mid) || mid.trim().length() == 0) {
			return "http://pic.baike.soso.com/p/20110609/20110609100714-1259048193.jpg";
		}
		// Each single character is trimmed, but the id placed in the file name is not trimmed.
		String theLast = mid.substring(mid.length() - 1).trim();
		String picUrl = "http://i.gtimg.cn/music/photo/mid_singer_500/"
				+ mid.substring(mid.length() - 2, mid.length() - 1).trim() + "/" + theLast + "/" + mid + ".jpg";
		return picUrl;
	}

	public static String createDeviceId() {
		// An 8-character prefix plus 12 random characters gives a 20-character id. Each call makes
		// a new one.
		return "BAC10000" + randomString(12);
	}

	public static String randomString(int length) {
		String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		// Each character is drawn from 26 uppercase letters and 10 digits, using a new Random on
		// every call. A length of 0 or less returns an empty string.
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(str.length());

			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

}
