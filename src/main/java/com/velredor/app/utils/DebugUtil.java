package com.velredor.app.utils;

import android.util.Log;

public class DebugUtil {

	private static final String TAG = "BA";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * For bulky payloads such as whole messages: logged at verbose level only.
	 */
	public static void logNone(String msg) {
		Log.v(TAG, msg);
	}
}
