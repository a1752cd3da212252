package com.velredor.app;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Android answers getRunningServices with an ArrayList, which BAHomeActivity casts to; Robolectric's
 * shadow hands out its own CopyOnWriteArrayList.
 */
@Implements(ActivityManager.class)
public class ShadowRunningServices extends ShadowActivityManager {

	@Implementation
	@Override
	protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
		return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
	}
}
