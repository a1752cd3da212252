package com.velredor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.net.SocketService;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * What the tests share: the device stand-in (stubs/device.py with stubs/sample-data.json), the
 * service Android would create, and a main looper that runs while the app's threads talk to the
 * stand-in.
 */
public class AppTestSupport {

	/** The stand-in's address; the broadcast setting points at it. */
	public static final String DEVICE = System.getProperty(SocketService.BROADCAST_PROPERTY);
	public static final String HOST_ID = "BA4100000000000000001";
	public static final String LIVING_ROOM = "BA4100000000000000101";
	public static final String BEDROOM = "BA4100000000000000102";

	private static boolean serviceCreated;

	/**
	 * Android creates SocketService when App starts it; Robolectric only records the start. Its UDP
	 * port is bound once for the whole run.
	 */
	public static void createSocketService() {
		if (!serviceCreated) {
			Robolectric.setupService(SocketService.class);
			serviceCreated = true;
		}
	}

	public static BaApi room(String roomId) {
		BaApi.getInstance().setRoomInfo(DEVICE, roomId);
		return BaApi.getInstance();
	}

	/**
	 * A host at 127.0.0.1 that takes one request and sends reply as it is; the future gives the
	 * request's bytes, length prefix included.
	 */
	public static Future<byte[]> answerOnce(final byte[] reply) throws Exception {
		final ServerSocket server = new ServerSocket(SocketService.TCP_PORT, 1, InetAddress.getByName("127.0.0.1"));
		return Executors.newSingleThreadExecutor().submit(new Callable<byte[]>() {
			@Override
			public byte[] call() throws Exception {
				try (ServerSocket s = server; Socket socket = s.accept()) {
					byte[] request = readRequest(socket);
					socket.getOutputStream().write(reply);
					return request;
				}
			}
		});
	}

	/**
	 * A host at 127.0.0.1 for the given time that answers every request with reply, or closes it
	 * unanswered when reply is null; the future gives each request's command.
	 */
	public static Future<List<String>> answerAll(final int millis, final byte[] reply) throws Exception {
		final ServerSocket server = new ServerSocket(SocketService.TCP_PORT, 50, InetAddress.getByName("127.0.0.1"));
		final long end = System.currentTimeMillis() + millis;
		return Executors.newSingleThreadExecutor().submit(new Callable<List<String>>() {
			@Override
			public List<String> call() throws Exception {
				List<String> asked = new ArrayList<String>();
				try (ServerSocket s = server) {
					while (System.currentTimeMillis() < end) {
						s.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
						try (Socket socket = s.accept()) {
							byte[] request = readRequest(socket);
							asked.add(new JSONObject(new String(request, 4, request.length - 4, "UTF-8")).getString("cmd"));
							if (reply != null) {
								socket.getOutputStream().write(reply);
							}
						} catch (SocketTimeoutException e) {
							// the time is up
						}
					}
				}
				return asked;
			}
		});
	}

	/** One request's bytes, length prefix included. */
	private static byte[] readRequest(Socket socket) throws Exception {
		byte[] head = new byte[4];
		new DataInputStream(socket.getInputStream()).readFully(head);
		byte[] request = new byte[4 + SocketService.byteToInt(head)];
		System.arraycopy(head, 0, request, 0, 4);
		new DataInputStream(socket.getInputStream()).readFully(request, 4, request.length - 4);
		return request;
	}

	/** Runs the main looper, its clock in step with real time, until the condition holds. */
	public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle(100);
			if (condition.call()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	public static void idle(int millis) throws InterruptedException {
		for (int i = 0; i < millis; i += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The intent of the screen the activity started last. */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Every text shown under the view, in order, each followed by " | ". */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " | ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
