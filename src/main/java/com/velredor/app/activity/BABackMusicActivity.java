/*
 * Remote-controls background music on a host device through BaApi: each network call runs on its
 * own thread, and its result comes back through mHandler or runOnUiThread before any view changes.
 * On create the room IP and ID are handed to BaApi. The screen then either opens a closed device
 * or fetches the playing info and state, and pulls the play list page by page. Playing info and
 * state start a local CountDownTimer that moves the seek bar once a second between polls of the
 * host's play time. Seek, volume, play mode, EQ, favourite and transport controls each send one
 * request and update views from its result. Fields such as isPlay, curDur, allDur and isColleted
 * are written from both worker threads and the main thread.
 */
package com.velredor.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.Singer;
import com.velredor.android.api.bean.hostroom.PlayingInfo;
import com.velredor.android.api.bean.news.News;
import com.velredor.android.api.bean.telling.Section;
import com.velredor.app.R;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.MusicLibDialogView;
import com.velredor.app.view.MusicLibDialogView.OnPlayMedia;
import com.velredor.app.view.RollMusicDialogView;
import com.velredor.app.view.RollMusicDialogView.BackRollChocieData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * B&A的背景音乐界面
 */
public class BABackMusicActivity extends BABaseActivity implements OnClickListener ,BackRollChocieData,OnPlayMedia{

	/**
	 * The names do not match the host's mode strings; the pairing used both in onClick and in
	 * WHAT_PLAY_MODE is ORDER with "circle", SINGLE with "normal", RANDOM with "single" and CIRCLE
	 * with "shuffle".
	 */
	private enum Order {
		ORDER, SINGLE, RANDOM, CIRCLE
	}

	/**
	 * Stays ORDER until a WHAT_PLAY_MODE reply or an order button click changes it.
	 */
	private Order mOrder = Order.ORDER;

	// 效果--收藏--播放列表--循环--文件夹夹--音量--播放--下一首
	private ImageView mColletIv, mEffectIv, mFolderIv, mOrderSettIv,
			mPlayListIv, mSoundIv;
	/**
	 * A new dialog is built on each effect click; its choice comes back through back().
	 */
	private RollMusicDialogView mRollDialog;

	private LinearLayout mPreLayout, mPlayLayout, mNextLayout, mSoundLayout;
	private ImageView mStopPlayIv, mChangIv;
	/**
	 * Request code for BAMusicLabActivity; any return with this code refetches the playing info.
	 */
	private static final int WHAT_LAB_REQ_CODE = 1;
	
	private MusicLibDialogView mMusicDialogView;
	// 播放信息
	private static final int WHAT_PLAY_INFO = 0x0c;
	// 播放状态
	private static final int WHAT_PLAY_STAT = 0x0d;
	// 当前播放时间
	private static final int WHAT_PLAY_TIME = 0x0e;
	// 暂停播放时间
	private static final int WHAT_PAUSE_TIME = 0x0f;
	// 播放模式
	private static final int WHAT_PLAY_MODE = 0x10;
	// 设置播放时间
	private static final int WHAT_SET_PLAY_TIME = 0x11;
	// 音量控制
	private static final int WHAT_SOUND_CTRL = 0x12;
	// 是否收藏
	private static final int WHAT_IS_COLLECT = 0x13;
	/**
	 * Static, so each launch of this screen overwrites the value for every instance; joinRoom
	 * reads it on its own thread.
	 */
	private static String ip;
	private static String roomId;

	/**
	 * Moves curDur forward locally once a second. It is cancelled on pause, in onPause, and before
	 * each refetch or reseek.
	 */
	private CountDownTimer countDownTimer;

	private SeekBar seekBar;
	/**
	 * Volume slider, limited to 0–31 in initView.
	 */
	private SeekBar seekBarTo;
	private TextView musicNameTv, singerNameTv, curTimeTv, allTimeTv;

	/**
	 * Sent to playOperation, then compared in playControl's callback to choose the UI update.
	 */
	private static final String PREV = "prev";
	private static final String NEXT = "next";
	private static final String PLAY = "resume";
	private static final String PAUSE = "pause";

	/**
	 * Flipped at once on a favourite click, then overwritten by the host's answer from the worker
	 * thread.
	 */
	private boolean isColleted = false;
	/**
	 * Starts true. It gates the countdown and decides whether the play button sends pause or
	 * resume.
	 */
	private boolean isPlay = true;

	private static final String[] modes = new String[] {
			"circle", "shuffle", "single", "normal" };

	/**
	 * Track length in seconds, set only for music sources; 0 means no countdown runs.
	 */
	private int allDur;
	/**
	 * Elapsed seconds, taken from the host's play time and then advanced by the countdown.
	 */
	private int curDur;

	/**
	 * Remaining milliseconds for the countdown, e.g. allDur 240 and curDur 60 give (240 − 60) ×
	 * 1000 = 180000.
	 */
	private int excessDur;

	/**
	 * Spins the disc image while playing.
	 */
	private ObjectAnimator mObjectAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baback_music);
		// init needs the launch intent extras "IP", "ROOMID" and "STATE".
		init();
	}

	private void init() {
		ip = getIntent().getStringExtra("IP");
		roomId = getIntent().getStringExtra("ROOMID");
		String state = getIntent().getStringExtra("STATE");

		DebugUtil.log(("close".equals(state)) + ";ip=" + ip + ";roomId="
				+ roomId);

		// joinRoom and the following fetches run on separate threads; the 1 s sleep in open and
		// the 0.5 s sleep in getPlayingInfoAndStat give joinRoom a head start, and nothing else
		// orders them.
		joinRoom();

		// The play list is fetched only when the device was not closed at launch.
		if ("close".equals(state)) {
			open();
		} else {
			getPlayingInfoAndStat();
			getPlayList();

		}
		// Views are bound after the threads start. mHandler runs on the main thread, so their
		// replies cannot reach these views before onCreate returns.
		initView();
	}

	private void initView() {

		mColletIv = (ImageView) findViewById(R.id.collet_iv);
		mColletIv.setOnClickListener(this);

		mEffectIv = (ImageView) findViewById(R.id.effect_iv);
		mEffectIv.setOnClickListener(this);

		mSoundIv = (ImageView) findViewById(R.id.sound_iv);
		mSoundIv.setOnClickListener(this);
		mFolderIv = (ImageView) findViewById(R.id.folder_iv);
		mFolderIv.setOnClickListener(this);

		mOrderSettIv = (ImageView) findViewById(R.id.order_sett_iv);
		mOrderSettIv.setOnClickListener(this);

		mPlayListIv = (ImageView) findViewById(R.id.play_list_iv);
		mPlayListIv.setOnClickListener(this);

		mPreLayout = (LinearLayout) findViewById(R.id.pre_layout);
		mPreLayout.setOnClickListener(this);

		mPlayLayout = (LinearLayout) findViewById(R.id.play_layout);
		mPlayLayout.setOnClickListener(this);

		mNextLayout = (LinearLayout) findViewById(R.id.next_layout);
		mNextLayout.setOnClickListener(this);

		mStopPlayIv = (ImageView) findViewById(R.id.stop_play_iv);
		mChangIv = (ImageView) findViewById(R.id.record_iv);
		mSoundLayout = (LinearLayout) findViewById(R.id.sound_layout);
		musicNameTv = (TextView) findViewById(R.id.music_name_tv);
		singerNameTv = (TextView) findViewById(R.id.singer_name_tv);

		curTimeTv = (TextView) findViewById(R.id.cur_time_tv);
		allTimeTv = (TextView) findViewById(R.id.all_time_tv);

		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		// Only the release of the thumb sends a seek, so dragging sends one request, not one per
		// step.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				DebugUtil.log("seekBar.getProgress" + seekBar.getProgress());

				// Progress is in seconds because setMax was given allDur.
				setPlayTime(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		seekBarTo = (SeekBar) findViewById(R.id.seek_bar_to);
		seekBarTo.setMax(31);
		seekBarTo.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				DebugUtil.log("seekBarTo.getProgress" + seekBar.getProgress());
				// Keeps the volume panel visible while a new volume is sent; a successful reply
				// schedules the hide again.
				if (mHandler != null) {
					mHandler.removeCallbacks(mRunnable);
				}
				setVolume(seekBar.getProgress());

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// Built here but first started by startPlay.
		mObjectAnimator = getDiscObjectAnimator(mChangIv);
		// 在Activity中注册广播
		intentFilter = new IntentFilter();
		// The receiver registered for this action only logs what arrives.
		intentFilter.addAction("android.net.conn.NOTIEY_CHANGE");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	// 加入房间
	private void joinRoom() {
		// A failure is only printed; there is no retry.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BaApi.getInstance().setRoomInfo(ip, roomId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 开启背景音乐
	final void open() {
		// Waits 1 s, then asks the host to open. On success it waits 3 s and refreshes; on a false
		// answer the screen closes. A null answer fails when unboxed and ends in the catch, so
		// neither happens.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Boolean b = BaApi.getInstance().setDevStat("open").bean;
					DebugUtil.log((b) ? "打开成功" : "开启失败");
					if (b) {
						Thread.sleep(3000);
						getPlayingInfoAndStat();
					} else {
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取播放信息--播放状态
	final void getPlayingInfoAndStat() {
		// Sends WHAT_PLAY_INFO before WHAT_PLAY_STAT, so the handler sets allDur from the media
		// before the state reply starts the time poll that feeds timing().
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}

					// Zeroing allDur keeps timing() from counting until a music reply sets a new
					// length; news and stories leave it 0, so no countdown runs for them.
					allDur = 0;
					curDur = 0;
					Thread.sleep(500);
					PlayingInfo playingInfo = BaApi.getInstance().getPlayingInfo().bean;
					DebugUtil.log("room info= "
							+ JSON.toJSONString(playingInfo));
					Message msg = new Message();
					msg.what = WHAT_PLAY_INFO;
					msg.obj = playingInfo;
					mHandler.sendMessage(msg);

					Thread.sleep(200);
					String playStat = BaApi.getInstance().getPlayStat().bean;
					msg = new Message();
					msg.what = WHAT_PLAY_STAT;
					msg.obj = playStat;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure this retries every 500 ms on a new thread, until both calls
					// succeed or the screen is destroyed.
					try {
						Thread.sleep(500);
						if (!isDestroyed()) {
							getPlayingInfoAndStat();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

				}
			}
		}).start();
	}

	/**
	 * Starts a countdown only while playing and with a known length. Otherwise it just stops the
	 * old one, which is how a confirmed pause halts the clock.
	 */
	private void timing() {
		DebugUtil.log("allDur= " + allDur + "; curDur= " + curDur);
		excessDur = (allDur - curDur) * 1000;
		// A countdown still running is replaced, so the position never advances twice a second.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (allDur != 0 && isPlay) {
			DebugUtil.log("剩余时间=" + excessDur);
			countDownTimer = new CountDownTimer(excessDur, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// The shown value is the one before the increment: with curDur 60 the bar goes
					// to 60, the label reads "1:00" and curDur becomes 61. Progress is clamped to
					// allDur.
					if (isPlay) {
						int x = curDur;
						curDur++;
						seekBar.setProgress((x < allDur) ? x : allDur);
						curTimeTv.setText(toTimeString(x));
					} else {
						// If paused mid-count, the timer is cancelled through the handler rather
						// than inside its own tick.
						Message msg = new Message();
						msg.what = WHAT_PAUSE_TIME;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFinish() {
					// When the remaining time runs out while playing, the next track's info is
					// fetched.
					if (isPlay) {
						getPlayingInfoAndStat();
					}
				}
			};
			countDownTimer.start();
		}
	}

	/**
	 * Minutes are unpadded and seconds padded to two digits: 125 gives "2:05" and 59 gives "0:59".
	 */
	public String toTimeString(int time) {
		StringBuilder sb = new StringBuilder(time / 60 + ":");
		int s = time % 60;
		sb.append((s < 10) ? "0" + s : s);
		return sb.toString();
	}

	/**
	 * Created at field setup on the main thread, so every case below runs there and may touch
	 * views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 播放信息
			case WHAT_PLAY_INFO:

				PlayingInfo playingInfo = (PlayingInfo) msg.obj;

				if (playingInfo == null) {
					return;
				}

				// Only the normal and party states update the display; "inClosed" reopens the
				// device, and any other state is ignored.
				if ("inNormal".equals(playingInfo.roomState)
						|| "inParty"
								.equals(playingInfo.roomState)) {
					Media cur = playingInfo.media;
					// Set before the null check, so a reply without media clears curMedia and
					// favourite clicks then only flip the icon.
					curMedia = cur;
					if (cur == null) {
						return;
					}
					DebugUtil.log("--" + cur.mediaSrc);
					// The cast in each case is chosen by mediaSrc; "localAux" and "localFm" leave
					// the views unchanged.
					switch (cur.mediaSrc) {
					case "cloudStoryTelling":
						// 云故事
						Section section = (Section) cur;
						musicNameTv.setText(section.sectionName);
						break;
					case "cloudNews":
						News news = (News) cur;
						musicNameTv.setText(news.categoryName);
						break;
					case "cloudMusic":
					case "localMusic":
						// 本地和云音乐
						DebugUtil.log("本地和云音乐");
						Music music = (Music) cur;
						DebugUtil.log("music:" + music.songName);
						musicNameTv.setText(music.songName);

						// 歌手
						if (music.singer != null && music.singer.size() > 0) {
							// Names are joined with no separator, so singers "A" and "B" show as
							// "AB". With no singers the previous text stays.
							StringBuffer sb = new StringBuffer();
							for (Singer singer : music.singer) {
								sb.append(singer.name);
							}
							singerNameTv.setText(sb.toString());
						}

						// 总时长
						if (music.duration != null) {
							// Read as seconds: "245" sets the bar max to 245 and shows "4:05".
							allDur = Integer.valueOf(music.duration);
							seekBar.setMax(allDur);
							allTimeTv.setText(toTimeString(allDur));
						}

						// 是否收藏
						isCollected(cur.mediaSrc, music);
						break;
					case "localAux":
						break;
					case "localFm":
						break;
					}
				} else if ("inClosed"
						.equals(playingInfo.roomState)) {
					open();
				}
				break;
			// 当前播放状态
			case WHAT_PLAY_STAT:
				DebugUtil.log("当前播放状态：" + msg.obj);
				// Playing and paused both poll the host's time after 0.5 s; "stop" does not, so
				// the label keeps its last value.
				if ("playing".equals(msg.obj)) {
					isPlay = true;
					startPlay();
					// 获取当前播放时间
					getPlayTime(500);
				} else if ("pause".equals(msg.obj)) {
					isPlay = false;
					pausePlay();
					// 获取当前播放时间
					getPlayTime(500);
				} else if ("stop".equals(msg.obj)) {
					isPlay = false;
					pausePlay();
				}
				break;
			// 当前播放时间
			case WHAT_PLAY_TIME:
				if (msg.obj != null) {
					// The long from getPlayTime is parsed back to int. Above 1 s the view syncs,
					// the countdown restarts and the mode is fetched; at 0 or 1 the poll repeats
					// every 5 s until the host reports more.
					curDur = Integer.valueOf(String.valueOf(msg.obj));
					if (curDur > 1) {
						seekBar.setProgress(curDur);
						curTimeTv.setText(toTimeString(curDur));
						timing();
						// The mode icon is refreshed only on this path, after a usable play time.
						getPlayMode();
					}else{
						getPlayTime(5000);
					}
				}
				
				break;
			// 设置播放时间
			case WHAT_SET_PLAY_TIME:
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				// The seek bar already sits where the user let go, so only the label and the
				// countdown are reset.
				curDur = (Integer) msg.obj;
				curTimeTv.setText(toTimeString(curDur));
				timing();
				break;
			// 播放模式
			case WHAT_PLAY_MODE:
				String mod = (String) msg.obj;
				if ("circle".equals(mod)) {
					mOrder = Order.ORDER;
					mOrderSettIv.setImageResource(R.mipmap.icon_circle);
				} else if ("shuffle".equals(mod)) {
					mOrder = Order.CIRCLE;
					mOrderSettIv.setImageResource(R.mipmap.icon_random);

				} else if ("single".equals(mod)) {
					mOrder = Order.RANDOM;
					mOrderSettIv.setImageResource(R.mipmap.icon_single);

				} else if ("normal".equals(mod)) {
					mOrder = Order.SINGLE;
					mOrderSettIv.setImageResource(R.mipmap.icon_order);
				}
				break;
			// 暂停时间
			case WHAT_PAUSE_TIME:
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				break;
			// 音量控制
			case WHAT_SOUND_CTRL:
				int progress = msg.arg1;
				if (seekBarTo != null) {
					seekBarTo.setProgress(progress);
				}
				// The panel hides 5.5 s after each volume reply unless a click or seek removes
				// this callback first.
				mHandler.postDelayed(mRunnable, 5500);
				break;
			// 是否收藏
			case WHAT_IS_COLLECT:
				// Reads the field rather than msg.obj; both hold the same answer.
				if (isColleted) {
					mColletIv.setImageResource(R.mipmap.icon_collected);
				} else {
					mColletIv.setImageResource(R.mipmap.icon_collect);
				}
				break;

			}
		}
	};

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mSoundLayout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * The answer overwrites isColleted on the worker thread before the message updates the icon.
	 */
	private void isCollected(final String type, final Media cur) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					isColleted = BaApi.getInstance()
							.containFavoriteMedia(0, type, cur).bean;
					DebugUtil.log(" isColl=" + isColleted);
					Message msg = new Message();
					msg.what = WHAT_IS_COLLECT;
					msg.obj = isColleted;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The host's answer becomes the state, so a false reply undoes the icon set at once in
	 * onClick.
	 */
	private void collectMusic(final String type, final Media cur) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Media> list = new ArrayList<Media>();
					list.add(cur);
					Thread.sleep(500);
					isColleted = BaApi.getInstance().addFavoriteMedia(
							0, type, list).bean;
					DebugUtil.log(" isColl=" + isColleted);
					Message msg = new Message();
					msg.what = WHAT_IS_COLLECT;
					msg.obj = isColleted;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * The inverted answer means a failed removal keeps the media marked as favourite.
	 */
	private void delCollectMusic(final String type, final Media cur) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Media> list = new ArrayList<Media>();
					list.add(cur);
					Thread.sleep(500);
					// A successful removal leaves the media out of the favourites.
					isColleted = !BaApi.getInstance().delFavoriteMedia(
							0, type, list).bean;
					DebugUtil.log(" isColl=" + isColleted);
					Message msg = new Message();
					msg.what = WHAT_IS_COLLECT;
					msg.obj = isColleted;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取当前播放时间
	private void getPlayTime(final long time) {
		// Waits the given delay before asking. A negative time sends nothing, which ends the poll
		// chain started by WHAT_PLAY_TIME.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(time);
					long curTime = BaApi.getInstance().getPlayTime().bean;
					DebugUtil.log(" time=" + curTime);
					if (curTime >= 0) {
						Message msg = new Message();
						msg.what = WHAT_PLAY_TIME;
						msg.obj = curTime;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Running worker threads continue after this; getPlayingInfoAndStat is the only one that
		// checks isDestroyed before rescheduling itself.
		super.onDestroy();
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
	}

	private IntentFilter intentFilter;
	/**
	 * Whatever the CMD extra holds, the receiver only logs the NOTIFY text.
	 */
	public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String notifyMsg = intent.getStringExtra("NOTIFY");

			DebugUtil.log("广播接收到的通知=" + notifyMsg);
			if (!"NotifyPlayingInfo".equals(intent
					.getStringExtra("CMD"))) {
				return;
			}
		}
	};

	// 设置播放时间
	private void setPlayTime(final int playTime) {
		// When the host refuses, nothing is sent back; the countdown keeps its old position, and
		// its next tick moves the bar back there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					boolean b = BaApi.getInstance().setPlayTime(playTime).bean;
					DebugUtil.log("b=" + b);
					if (b) {
						Message msg = new Message();
						msg.what = WHAT_SET_PLAY_TIME;
						msg.obj = playTime;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取播放模式
	private void getPlayMode() {
		// A null or empty mode is ignored, leaving the icon as it was.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					String mode = BaApi.getInstance().getPlayMode().bean;
					DebugUtil.log("mode=" + mode);
					if (!TextUtils.isEmpty(mode)) {
						Message msg = new Message();
						msg.what = WHAT_PLAY_MODE;
						msg.obj = mode;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 设置播放模式
	private void setPlayMode(final String model) {
		// The answer is not used; onClick already changed mOrder and the icon.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Boolean b = BaApi.getInstance().setPlayMode(model).bean;
					DebugUtil.log("mode=" + model);
					if (b) {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取音量
	private void getVolume() {
		// No delay; the reply sets the slider and schedules the panel's hide.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Integer volume = BaApi.getInstance().getVolume().bean;
					DebugUtil.log("当前音量: " + volume);
					Message msg = new Message();
					msg.what = WHAT_SOUND_CTRL;
					msg.arg1 = volume;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 设置音量
	private void setVolume(final int volume) {
		// Only a successful set echoes the volume back to the slider and the hide timer.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					boolean b = BaApi.getInstance().setVolum(
							String.valueOf(volume)).bean;
					DebugUtil.log("b=" + b);
					if (b) {
						Message msg = new Message();
						msg.what = WHAT_SOUND_CTRL;
						msg.arg1 = volume;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Set from each WHAT_PLAY_INFO reply; the favourite calls need it non-null.
	 */
	private Media curMedia = null;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collet_iv:
			// 收藏--去除收藏
			if(isColleted){
				isColleted = false;
				 mColletIv.setImageResource(R.mipmap.icon_collect);
				 if(curMedia != null){
					 delCollectMusic(curMedia.mediaSrc, curMedia);
				 }
			}else{
				isColleted = true;
				 mColletIv.setImageResource(R.mipmap.icon_collected);
				 if(curMedia != null){
					 collectMusic(curMedia.mediaSrc, curMedia);
				 }
			}

			break;
		case R.id.effect_iv:
			// 弹出效果窗体
			mRollDialog = new RollMusicDialogView(BABackMusicActivity.this, getEqLabels(), 1);
			mRollDialog.setBackRollChocieData(this);
			mRollDialog.show();
			 break;
		// 歌曲
		case R.id.next_layout:
			playControl(NEXT);
			break;
		case R.id.order_sett_iv:

			// Each click moves one step: ORDER → SINGLE ("normal") → RANDOM ("single") → CIRCLE
			// ("shuffle") → ORDER ("circle").
			if (mOrder == Order.ORDER) {
				mOrder = Order.SINGLE;
				mOrderSettIv.setImageResource(R.mipmap.icon_order);
				setPlayMode("normal");
			} else if (mOrder == Order.SINGLE) {
				mOrder = Order.RANDOM;
				mOrderSettIv.setImageResource(R.mipmap.icon_single);
				setPlayMode("single");
			} else if (mOrder == Order.RANDOM) {
				mOrder = Order.CIRCLE;
				mOrderSettIv.setImageResource(R.mipmap.icon_random);
				setPlayMode("shuffle");
			} else if (mOrder == Order.CIRCLE) {
				mOrder = Order.ORDER;
				mOrderSettIv.setImageResource(R.mipmap.icon_circle);
				setPlayMode("circle");
			}

			break;
		case R.id.play_list_iv:
			//关联
			DebugUtil.log("allList = "+allList.size());
			// The dialog shows a copy: the list thread may still be adding pages.
			mMusicDialogView = new MusicLibDialogView(BABackMusicActivity.this,new ArrayList<Media>(allList));
			mMusicDialogView.setOnPlayMedia(this);
			mMusicDialogView.show();
			break;
		case R.id.play_layout:
			// isPlay only picks the command; the play state changes after the host confirms it in
			// playControl.
			if (isPlay) {
				playControl(PAUSE);
			} else {
				playControl(PLAY);
			}
			break;
		case R.id.pre_layout:
			playControl(PREV);
			break;
		case R.id.sound_iv:
			// Shows the panel, cancels any pending hide, then fetches the current volume.
			mSoundLayout.setVisibility(View.VISIBLE);
			if (mHandler != null) {
				mHandler.removeCallbacks(mRunnable);
			}
			getVolume();
			break;
		// 更多
		case R.id.folder_iv:
			startActivityForResult(new Intent(this, BAMusicLabActivity.class), WHAT_LAB_REQ_CODE);
			break;
		}
	}

	final void startPlay() {

		start();
		mStopPlayIv.setImageResource(R.mipmap.icon_stop);

	}

	final void pausePlay() {

		pause();
		mStopPlayIv.setImageResource(R.mipmap.icon_play);

	}

	/**
	 * Only a successful answer changes the UI, on the main thread. Pause and resume flip isPlay
	 * and rerun timing(), which stops or restarts the clock; prev and next refetch the new track's
	 * info.
	 */
	private void playControl(final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Boolean b = BaApi.getInstance().playOperation(type).bean;
					DebugUtil.log("play control result:" + b + ";type=" + type);

					if (b) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (PAUSE.equals(type)) {
									isPlay = false;
									pausePlay();
									timing();
								} else if (PLAY.equals(type)) {
									isPlay = true;
									startPlay();
									timing();
								} else if (PREV.equals(type)
										|| NEXT.equals(type)) {
									getPlayingInfoAndStat();
								}
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private List<Media> mList;
	/**
	 * Never set back to true, so the paging loop runs once for each instance of this screen.
	 */
	private boolean flag = true;
	/**
	 * Synchronized because pages are added on a worker thread while the main thread copies the
	 * list for the dialog.
	 */
	private List<Media> allList = Collections.synchronizedList(new ArrayList<Media>());

	// 获取播放列表
	private void getPlayList() {
		// Cleared on the caller's thread before the fetch thread starts.
		allList.clear();
		DebugUtil.log("播放列表");
		new Thread(new Runnable() {

			@Override
			public void run() {
				int index = 1;
				// 分页拉取，每页10条，直到返回不足一页为止
				while (flag) {
					// Pages of 10 are fetched from index 1 onward. A page that is empty, null or
					// shorter than 10 ends the loop, and so does any failure.
					try {
						Thread.sleep(1000);
						mList = BaApi.getInstance()
								.getCurrentPlayList(index++, 10).bean;
						// With 23 items the pages hold 10, 10 and 3, and the short third page ends
						// the loop with all 23 kept; with exactly 20 items a fourth, empty page
						// ends it. A null page makes addAll throw, and the catch stops the loop.
						if(mList == null || mList.size() == 0 || mList.size() < 10){
							flag = false;
						}
						allList.addAll(mList);
					} catch (Exception e) {
						e.printStackTrace();
						flag = false;
					}
				}
			}
		}).start();
	}

	/**
	 * Index-matched with the labels in getEqLabels(). Reordering either list changes which EQ is sent.
	 */
	String eqs[] = new String[] { "Flat", "Classical", "Club", "Dance",
			"Full bass", "Full bass and treble", "Full treble", "Headphones" };

	// 获取Eq
	private void getEq() {
		DebugUtil.log("音效");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String eq = BaApi.getInstance().getEq().bean;
					DebugUtil.log("eq=" + eq);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back in the foreground, the clock starts again from what the host plays now.
		if (countDownTimer != null) {
			getPlayingInfoAndStat();
		}
	}

	/**
	 * One full turn every 8 s at constant speed, repeated without end.
	 */
	private ObjectAnimator getDiscObjectAnimator(final ImageView discView) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(discView,
				View.ROTATION, 0f, 360.0f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(8000);
		animator.setInterpolator(new LinearInterpolator());
		return animator;
	}

	private void start() {
		mObjectAnimator.start();
	}

	private void pause() {
		// Animator.pause exists from API 19; below that the disc keeps spinning when paused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mObjectAnimator.pause();
		}
	}

	@Override
	public void back(String choice, int tag) {
		String type = getEqTab(choice);
		setEq((type == null)?"Classical":type);
		
	}
	
	
	private void setEq(final String eq){
		DebugUtil.log("音效");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Boolean b = BaApi.getInstance().setEq(eq).bean;
					DebugUtil.log("b="+b);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private String getEqTab(String value){
		if(TextUtils.isEmpty(value)){
			return null;
		}else{
			// Each label's index in getEqLabels() picks the EQ name at the same index in eqs, so both
			// lists must keep the same order and length. For example, "经典" at index 1 gives
			// "Classical".
			return eqs[getEqLabels().indexOf(value)];
		}
	}
	
	
	/**
	 * Returns a new list of eight labels on each call; the dialog shows them, and getEqTab looks
	 * up indices in them.
	 */
	private List<String> getEqLabels(){
		List<String> list = new ArrayList<String>();
		list.add("单调");
		list.add("经典");
		list.add("俱乐部");
		list.add("舞曲");
		list.add("全低音");
		list.add("全低高音");
		list.add("全高音");
		list.add("耳机");
		return list;
	}

	@Override
	public void onSuccess() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mMusicDialogView != null)
					mMusicDialogView.dismiss();
			}
		});
		getPlayingInfoAndStat();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		DebugUtil.log("resultCode="+resultCode);
		DebugUtil.log("requestCode="+requestCode);
		// Any result code from the library screen triggers a refresh.
		if (requestCode == WHAT_LAB_REQ_CODE) {
		  getPlayingInfoAndStat();
		
		
		 }  
		
	}

}
