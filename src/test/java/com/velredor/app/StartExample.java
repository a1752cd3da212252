package com.velredor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velredor.android.api.net.SocketService;
import com.velredor.app.activity.BAHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start, not a test: it does the Android host's part and no more. Robolectric creates App from
 * the manifest; this creates SocketService as Android would for App's startService, launches
 * BAHomeActivity (or the activity -Dstart.activity names), taps the views -Dstart.clicks names
 * (ids, comma-separated, 3 s apart), runs the main looper for -Dstart.seconds seconds and prints
 * the screen's texts whenever they change, and what the demo screen logs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Robolectric.setupService(SocketService.class);
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName(System.getProperty("start.activity", BAHomeActivity.class.getName()));
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		String[] clicks = System.getProperty("start.clicks", "").split(",");
		String last = "";
		int logged = 0;
		for (int tick = 0; tick < 10 * Integer.getInteger("start.seconds", 15); tick++) {
			if (tick % 30 == 29 && tick / 30 < clicks.length && !clicks[tick / 30].isEmpty()) {
				activity.findViewById(activity.getResources().getIdentifier(clicks[tick / 30], "id",
						activity.getPackageName())).performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			String texts = AppTestSupport.texts(activity.getWindow().getDecorView());
			if (!texts.equals(last)) {
				System.out.println("screen: " + texts);
				last = texts;
			}
			for (; logged < ShadowLog.getLogsForTag("testlog").size(); logged++) {
				System.out.println("log: " + ShadowLog.getLogsForTag("testlog").get(logged).msg);
			}
		}
	}
}
