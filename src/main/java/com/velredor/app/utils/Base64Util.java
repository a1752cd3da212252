package com.velredor.app.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.velredor.app.R;

/**
 * The host sends picture addresses Base64-encoded.
 */
public class Base64Util {

	/**
	 * The decoded address; "" for null or empty.
	 */
	public static String getDecodeBase64(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return new String(Base64.decode(str, Base64.DEFAULT));
	}

	/**
	 * What Glide loads: the decoded address, or the placeholder picture when there is none.
	 */
	public static Object getDefaultHead(String str) {
		String url = getDecodeBase64(str);
		return TextUtils.isEmpty(url) ? (Object) R.mipmap.big_record : url;
	}
}
