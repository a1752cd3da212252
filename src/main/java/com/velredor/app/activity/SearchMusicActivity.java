/*
 * Runs a three-part music search (albums, lyrics, songs) for the typed key, with each lookup on
 * its own thread and its result posted to mHandler on the main thread. Every lookup records the
 * search counter when it starts, and the handler drops messages whose counter is stale. Each
 * result message adds a list to detailLayout and calls dismiss(), which counts tab down from 3 and
 * closes the loading dialog at zero. A failed lookup posts its key back, and the handler starts
 * that same lookup again.
 */
package com.velredor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.cloudmusic.LyricMusic;
import com.velredor.android.api.bean.cloudmusic.SearchAlbum;
import com.velredor.android.api.bean.cloudmusic.SearchPreview;
import com.velredor.app.R;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.SearchListLayout;
import com.velredor.app.view.SpinkitDialog;

import java.util.List;

/**
 * 
 * @Description:搜索页面
 */
public class SearchMusicActivity extends BABaseActivity {

	private LinearLayout searchLayout;
	private TextView rightTv;
	private EditText searchEt;
	private LinearLayout detailLayout;

	private SpinkitDialog dialog;

	/**
	 * Codes 2 to 4 carry result lists and lower tab; codes 5 to 7 carry the key and start a retry.
	 */
	private static final int WHAT_SEARCH_PREVIEW = 1;
	private static final int WHAT_SEARCH_SONG = 2;
	private static final int WHAT_SEARCH_ALBUM = 3;
	private static final int WHAT_SEARCH_LYRIC = 4;
	private static final int WHAT_SEARCH_SONG_ERRO = 5;
	private static final int WHAT_SEARCH_ALBUM_ERRO = 6;
	private static final int WHAT_SEARCH_LYRIC_ERRO = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_music);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		rightTv = (TextView) findViewById(R.id.right_tv);
		searchEt = (EditText) findViewById(R.id.search_content_et);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		rightTv.setOnClickListener(onClickListener);
		searchLayout.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.right_tv) {// 搜索
				// A blank or missing key starts nothing, so the previous results and dialog stay
				// as they are.
				if (searchEt.getText() != null) {
					String key = searchEt.getText().toString();
					if (!TextUtils.isEmpty(key)) {
						// A new search replaces the last one: its dialog closes and its lists go.
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = new SpinkitDialog(SearchMusicActivity.this, null, 0);
						dialog.show();
						detailLayout.removeAllViews();
						// 三个搜索结果都返回后关闭对话框
						tab = 3;
						// The counter goes up before the three calls because each lookup copies
						// search as its number. For example, a second search moves it from 1 to 2,
						// so late replies from search 1 carry arg1 1 and are dropped.
						search++;
						// The album thread waits 100 ms and the other two wait 5000 ms, so album
						// results usually appear first.
						searchAlbum(key);
						searchLyric(key);
						searchSong(key);
					}
				}
			}

		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results and retries of an earlier search, or of a closed screen, are dropped.
			if (msg.arg1 != search || isDestroyed()) {
				return;
			}

			switch (msg.what) {
			case WHAT_SEARCH_PREVIEW:
				break;
			// Each result adds one more SearchListLayout to detailLayout; a new search clears it.
			case WHAT_SEARCH_SONG:
				// A null obj means the server gave no list: nothing is added, but the reply still
				// counts toward closing the dialog.
				List<Music> musics = (List<Music>) msg.obj;
				if (musics != null) {
					SearchListLayout searchListLayout = new SearchListLayout(SearchMusicActivity.this, "歌手", musics);
					detailLayout.addView(searchListLayout);
				}
				dismiss();
				break;
			case WHAT_SEARCH_ALBUM:
				List<SearchAlbum> albums = (List<SearchAlbum>) msg.obj;
				if (albums != null) {
					SearchListLayout searchListLayout = new SearchListLayout(SearchMusicActivity.this, "专辑", albums);
					detailLayout.addView(searchListLayout);
				}
				dismiss();
				break;
			case WHAT_SEARCH_LYRIC:
				List<LyricMusic> lyricMusics = (List<LyricMusic>) msg.obj;
				if (lyricMusics != null) {
					SearchListLayout searchListLayout = new SearchListLayout(SearchMusicActivity.this, "歌词", lyricMusics);
					detailLayout.addView(searchListLayout);
				}
				dismiss();
				break;
			// Failure cases start the same search again with the key from msg.obj. They do not
			// call dismiss(), so tab only drops when a result arrives.
			case WHAT_SEARCH_SONG_ERRO:
				// At this point arg1 equals search, so the retry picks up the same number and its
				// reply is still accepted.
				searchSong((String) msg.obj);
				break;
			case WHAT_SEARCH_ALBUM_ERRO:
				searchAlbum((String) msg.obj);
				break;
			case WHAT_SEARCH_LYRIC_ERRO:
				searchLyric((String) msg.obj);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Fetches a preview for key on a new thread and posts it as WHAT_SEARCH_PREVIEW; exceptions
	 * are only printed.
	 */
	private void searchPreView(final String key) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SearchPreview searchPreview = BaApi.getInstance().searchPreView(key).bean;
					DebugUtil.log("searchPreview=" + JSONObject.toJSONString(searchPreview));
					if (searchPreview != null) {
						Message msg = new Message();
						msg.what = WHAT_SEARCH_PREVIEW;
						msg.obj = searchPreview;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Runs on its own thread and waits 5000 ms before the request. A null list posts an empty
	 * result. Any exception, including an interrupted sleep, posts WHAT_SEARCH_SONG_ERRO with the
	 * key.
	 */
	private void searchSong(final String key) {
		// The number is read on the calling (main) thread before the worker starts, so a later
		// search++ cannot change it.
		final int number = search;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					List<Music> musicList = BaApi.getInstance().searchSong(key, 0).bean;
					DebugUtil.log("musicList=" + JSONArray.toJSONString(musicList));
					if (musicList != null) {
						Message msg = new Message();
						msg.what = WHAT_SEARCH_SONG;
						msg.obj = musicList;
						msg.arg1 = number;
						mHandler.sendMessage(msg);
					} else {
						// The message carries no list, but it is still posted so the handler calls
						// dismiss() for this lookup.
						mHandler.obtainMessage(WHAT_SEARCH_SONG, number, 0).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = WHAT_SEARCH_SONG_ERRO;
					msg.obj = key;
					msg.arg1 = number;
					mHandler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * Follows the same pattern as searchSong for albums, with a 100 ms wait; an exception posts
	 * WHAT_SEARCH_ALBUM_ERRO with the key.
	 */
	private void searchAlbum(final String key) {
		final int number = search;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					List<SearchAlbum> albumList = BaApi.getInstance().searchAlbum(key, 0).bean;
					DebugUtil.log("searchAlbum=" + JSONArray.toJSONString(albumList));
					if (albumList != null) {
						Message msg = new Message();
						msg.what = WHAT_SEARCH_ALBUM;
						msg.obj = albumList;
						msg.arg1 = number;
						mHandler.sendMessage(msg);
					} else {
						mHandler.obtainMessage(WHAT_SEARCH_ALBUM, number, 0).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = WHAT_SEARCH_ALBUM_ERRO;
					msg.obj = key;
					msg.arg1 = number;
					mHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Follows the same pattern as searchSong for lyrics, with a 5000 ms wait; an exception posts
	 * WHAT_SEARCH_LYRIC_ERRO with the key.
	 */
	private void searchLyric(final String key) {
		final int number = search;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					List<LyricMusic> lyricMusicList = BaApi.getInstance().searchLyric(key, 0).bean;
					DebugUtil.log("lyricMusicList=" + JSONArray.toJSONString(lyricMusicList));
					if (lyricMusicList != null) {
						Message msg = new Message();
						msg.what = WHAT_SEARCH_LYRIC;
						msg.obj = lyricMusicList;
						msg.arg1 = number;
						mHandler.sendMessage(msg);
					} else {
						mHandler.obtainMessage(WHAT_SEARCH_LYRIC, number, 0).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = WHAT_SEARCH_LYRIC_ERRO;
					msg.obj = key;
					msg.arg1 = number;
					mHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/** Number of the latest search; each message carries its search's number in arg1. */
	private int search;

	/**
	 * Number of result messages the current search still awaits; it is only touched on the main
	 * thread.
	 */
	int tab = 3;

	private void dismiss() {
		// For example, tab moves 3, 2, 1 as results arrive and the dialog closes at 0. Retries do
		// not lower it, so a lookup that keeps failing keeps the dialog open.
		tab--;
		if (0 == tab) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
