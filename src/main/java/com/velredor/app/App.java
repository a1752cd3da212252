/*
 * At process start, starts SocketService and creates a fresh random device id. The id is kept in a
 * static field and passed to BaApi, and the screens check each reply's recipient against it.
 */
package com.velredor.app;

import android.app.Application;
import android.content.Intent;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.net.SocketService;
import com.velredor.android.api.util.BaUtil;

public class App extends Application {

	public static String deviceUUID;

	@Override
	public void onCreate() {
		super.onCreate();

		// 启动服务
		Intent mIntent = new Intent(this, SocketService.class);
		mIntent.setAction("VelreDor");
		startService(mIntent);

		deviceUUID = BaUtil.createDeviceId();
		BaApi.getInstance().initSendId(deviceUUID);

	}

}
