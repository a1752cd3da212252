/*
 * Takes each network reply as a pair, with the JSON text first and the sender IP second. It logs
 * both and passes them, IP first, to the activity's handleApiCallback.
 */
package com.velredor.app.activity;

import android.util.Pair;

import com.velredor.android.api.util.Consumer;
import com.velredor.app.utils.DebugUtil;

class ApiCallbackConsumer implements Consumer<Pair<String, String>> {

	final BACloudMusicActivity activity;

	ApiCallbackConsumer(BACloudMusicActivity a) {
		activity = a;
	}

	@Override
	public void accept(Pair<String, String> result) {
		DebugUtil.log("accept=" + result.toString());
		String jsonInfo = result.first;
		String ip = result.second;
		DebugUtil.log("ip=" + ip + ";jsonInfo=" + jsonInfo);
		activity.handleApiCallback(ip, jsonInfo);
	}
}
