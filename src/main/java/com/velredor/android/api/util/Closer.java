package com.velredor.android.api.util;

import java.io.Closeable;

public class Closer {

	/**
	 * Closes quietly; null is skipped and a failure is only printed.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
