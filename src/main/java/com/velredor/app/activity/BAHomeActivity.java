/*
 * A home screen that finds hosts on the network and shows each one with its rooms as a channel
 * view. Each resume clears the list, registers a reply consumer with SocketService, makes sure the
 * service is running, and sends a UDP host search after a one-second delay on a worker thread.
 * Replies addressed to this device's id with the SearchHost command are parsed into hosts. Their
 * rooms are fetched on another worker thread and handed through mHandler to the main thread, which
 * is the only place channel views are added.
 */
package com.velredor.app.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.hostroom.MyHost;
import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.android.api.net.SocketService;
import com.velredor.android.api.util.Consumer;
import com.velredor.app.App;
import com.velredor.app.R;
import com.velredor.app.adapter.BAMusicListAdapter;
import com.velredor.app.bean.HomeInfo;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.BAChanelView;
import com.torbevan.phoneappdemo.BaProtocolBean;

import java.util.ArrayList;
import java.util.List;

public class BAHomeActivity extends BABaseActivity {
	private List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
	private BAMusicListAdapter mAdapter;
	/**
	 * The message code that marks a HomeInfo sent from getRooms to mHandler.
	 */
	private static final int WHAT_ROOM_LIST = 11;

	private ListView mListView;
	private TextView startServceTv;
	private LinearLayout mChanelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bahome);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		startServceTv = (TextView) findViewById(R.id.start_service_tv);
		mChanelLayout = (LinearLayout) findViewById(R.id.chanel_layout);
		startServceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hosts that answer are shown anew, as on resume.
				mChanelLayout.removeAllViews();
				// Both branches end in a search. If the service is not found among the running
				// services that isWorked scans, it is started first.
				if (isWorked(SocketService.class.getName())) {
					DebugUtil.log("服务已启动");
					searchHost();
				} else {
					DebugUtil.log("主动启动服务");
					Intent mIntent = new Intent(getApplicationContext(), SocketService.class);
					mIntent.setAction("VelreDor");
					startService(mIntent);
					searchHost();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume sends a new search, and each answer adds a view, so clearing here keeps
		// hosts from being listed twice.
		if (mChanelLayout != null) {
			mChanelLayout.removeAllViews();
		}
		conService();
	}

	/**
	 * 连接服务
	 */
	private void conService() {

		// A new consumer is registered on every resume. Each reply goes through handleApiCallback,
		// and NotifyPlayingInfo replies are also rebroadcast.
		SocketService.setConsumer(new Consumer<Pair<String, String>>() {
			@Override
			public void accept(Pair<String, String> result) {
				DebugUtil.log("accept=" + result.toString());
				String jsonInfo = result.first;
				String ip = result.second;
				DebugUtil.log("ip=" + ip + ";jsonInfo=" + jsonInfo);
				handleApiCallback(ip, jsonInfo);
				// This tests the raw text rather than the parsed command or its recipient. Any
				// reply containing that word is rebroadcast, whichever device it names.
				if (jsonInfo.contains("NotifyPlayingInfo")) {
					Intent intent = new Intent();
					intent.setAction("android.net.conn.NOTIEY_CHANGE");
					intent.putExtra("CMD", "NotifyPlayingInfo");
					intent.putExtra("NOTIFY", jsonInfo);
					sendBroadcast(intent);
				}
			}
		});

		// The check and the start mirror the button handler. In both cases the search follows
		// right away, with its own one-second delay.
		if (isWorked(SocketService.class.getName())) {
			DebugUtil.log("服务已启动");
			searchHost();
		} else {
			DebugUtil.log("HomeActivity 启动SocketService ");
			Intent mIntent = new Intent(getApplicationContext(), SocketService.class);
			mIntent.setAction("VelreDor");
			startService(mIntent); // 启动服务
			searchHost();
		}
	}

	/**
	 * 获取设备信息
	 */
	private void searchHost() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The sleep happens on the worker thread, not the main thread. startService
					// returns before the service is running, so the delay gives a service that was
					// just started time to come up before the search is sent.
					Thread.sleep(1000);
					BaApi.getInstance().searchHostUDP();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void handleApiCallback(String ip, String jsonInfo) {
		try {
			BaProtocolBean bp = new BaProtocolBean(jsonInfo);
			// Replies meant for another device id are dropped. A null recipient or command throws,
			// and the catch below prints it.
			if (!bp.recvId.equals(App.deviceUUID)) {
				return;
			}
			switch (bp.cmd) {
			case "NotifyPlayingInfo":
				String argStr = bp.arg;
				DebugUtil.log("argStr=" + argStr);
				break;
			case "SearchHost":
				DebugUtil.log("host=" + bp.arg);
				// The arg is the host as JSON. Its rooms are then fetched on a separate thread.
				MyHost host = JSON.parseObject(bp.arg, MyHost.class);
				getRooms(host);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 房间信息
	 */
	Handler mHandler = new Handler() {
		// The handler is created on the main thread with the activity, so it runs there and can
		// add views. A null HomeInfo is skipped.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_ROOM_LIST) {
				HomeInfo homeInfo = (HomeInfo) msg.obj;
				if (homeInfo != null) {
					BAChanelView chanelView = new BAChanelView(BAHomeActivity.this);
					chanelView.setHomeInfo(homeInfo);
					mChanelLayout.addView(chanelView);
				}
			}
		};
	};

	/**
	 * 获取房间信息
	 * 
	 * @param host
	 */
	private void getRooms(MyHost host) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Rooms are fetched with the host's IP and device id on this worker thread. A
					// null list posts nothing.
					List<Room> rooms = BaApi.getInstance().getRooms(host.getDeviceIp(), host.getDeviceId()).bean;
					DebugUtil.log("ip=" + host.getDeviceIp() + ";id=" + host.getDeviceId() + ";list="
							+ JSONArray.toJSONString(rooms));
					if (rooms != null) {
						HomeInfo homeInfo = new HomeInfo();
						DebugUtil
								.log("Name=" + (TextUtils.isEmpty(host.getDevName())
										? host.getDeviceName() : host.getDevName()));
						// The display name is devName, or deviceName when devName is null or
						// empty.
						homeInfo.setName(
								TextUtils.isEmpty(host.getDevName()) ? host.getDeviceName() : host.getDevName());
						homeInfo.setIp(host.getDeviceIp());
						homeInfo.setRooms(rooms);
						Message msg = new Message();
						msg.what = WHAT_ROOM_LIST;
						msg.obj = homeInfo;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private boolean isWorked(String className) {
		ActivityManager myManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only up to 30 running services are checked. If the service is not among them, the result
		// is false and the caller starts it again.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals(className)) {
				return true;
			}
		}
		return false;
	}

}
