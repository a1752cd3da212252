/*
 * A base screen that, on devices judged to have an on-screen navigation bar, dims the system bars
 * and then hides them again each time their visibility changes. The check first reads a framework
 * resource, and a system property read through reflection can override it.
 */
package com.velredor.app.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velredor.app.utils.DebugUtil;
import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;

import java.lang.reflect.Method;

public class BABaseActivity extends PluginAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.log("是否有虚拟键：" + ((checkDeviceHasNavigationBar(this) ? "是" : "否")));
		if (checkDeviceHasNavigationBar(this)) {
			final Window window = getWindow();
			WindowManager.LayoutParams attr = window.getAttributes();
			// Low profile only dims the bars. The full hiding comes from setHideVirtualKey once
			// the listener below fires.
			attr.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			window.setAttributes(attr);
			// 系统UI可见性变化时重新隐藏虚拟键
			window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {

					setHideVirtualKey(window);
				}
			});
		}
	}

	/*******************************************************
	 * 获取设备是否有虚拟按键
	 * 
	 * @param context
	 * @return true 有虚拟按键,false 无虚拟按键
	 ******************************************************/
	public boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();

		// Looks up the framework's boolean resource by name. An id of 0 means it is absent, and
		// the default of false stays.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		// SystemProperties is reached through reflection. The value "1" forces false and "0"
		// forces true, while any other value or an empty one keeps the resource result. A
		// reflection failure is ignored, so the resource answer stands.
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}

	public void setHideVirtualKey(Window window) {
		int uiOptions;
		// On KITKAT and later, the sticky immersive flag lets the bars show briefly after a swipe
		// and then hide by themselves. Older versions only get the low profile and hide-navigation
		// flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		window.getDecorView().setSystemUiVisibility(uiOptions);
	}
}
