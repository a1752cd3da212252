/*
 * Shows a music library list that starts with media from a local directory and can switch to a
 * favorites list, start media playback, or open a radio screen. Each network call runs on its own
 * new thread and posts its result to mHandler, which runs on the main thread and is the only place
 * besides the back runnable that changes mList. Because mList is the list instance the adapter was
 * built with, every change is followed by notifyDataSetChanged. The fields middleList and iBack
 * let the back button leave the favorites view and show the local list again instead of closing
 * the screen.
 */
package com.velredor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.LocalDirectory;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.cloudmusic.CloudRadioGroup;
import com.velredor.android.api.bean.cloudmusic.SongCategroyGroup;
import com.velredor.app.R;
import com.velredor.app.adapter.BAMusicListAdapter;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.SpinkitDialog;
import com.velredor.app.view.WhiteBackView;

import java.util.ArrayList;
import java.util.List;

public class BAMusicLabActivity extends BABaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Message codes that the background threads send to mHandler, one per kind of result.
	 */
	private static final int WHAT_LOCAL_DIR = 111;
	private static final int WHAT_I_LIKE_LAB = 112;
	private static final int WHAT_PLAY_MUSIC = 113;
	private static final int WHAT_RADIO_LIST = 114;

	private TextView  mILIkeTv, mCloudTv, mMusicRadioTv,title;
	private ListView mListView;
	private BAMusicListAdapter mAdapter;
	/**
	 * Backs the adapter directly, so it is cleared and refilled in place rather than replaced.
	 */
	private List<Media> mList = new ArrayList<>();
	private WhiteBackView back;
	private LinearLayout mTopLayout;
	private SpinkitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bamusic_lab);

		init();
	}

	private void init() {
		initView();
		
		getLocalDirectory();
	}

	private void initView() {
		mILIkeTv = (TextView) findViewById(R.id.ilike_tv);
		mILIkeTv.setOnClickListener(this);
		mCloudTv = (TextView) findViewById(R.id.cloud_tv);
		mCloudTv.setOnClickListener(this);
		mMusicRadioTv = (TextView) findViewById(R.id.music_radio_tv);
		mMusicRadioTv.setOnClickListener(this);
		
		title=(TextView) findViewById(R.id.title);
		
		back = (WhiteBackView) findViewById(R.id.back);
		
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new BAMusicListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes mList, which holds exactly what the adapter is
				// currently showing.
				Media mMedia = mList.get(position);
				setPlayMedia(mMedia);
			}
		});
		mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
		
		back.setClickRun(new Runnable() {
			
			@Override
			public void run() {
				// HOME closes the screen; ILIKE leaves favorites, shows the top layout again and
				// puts back the local media kept in middleList.
				if (iBack==BACK.HOME) {
					finish();
				}else if (iBack==BACK.ILIKE) {
					iBack=BACK.HOME;
					title.setText("音乐库");
					mTopLayout.setVisibility(View.VISIBLE);
					
					mList.clear();
					mList.addAll(middleList);
					if (null != mAdapter) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ilike_tv:
			// Stays HOME until the favorites actually arrive, where the handler switches it to
			// ILIKE, so a failed fetch leaves back still closing the screen.
			iBack=BACK.HOME;
			getFavoriteMedia();
			break;
		case R.id.cloud_tv:
			startActivity(new Intent(this,BACloudMusicActivity.class));
			break;
		case R.id.music_radio_tv:
			// The spinner is dismissed only when a WHAT_RADIO_LIST message arrives, so it stays up
			// while getRadio keeps retrying after failures.
			dialog = new SpinkitDialog(this, null , 0);
			dialog.show(); 
			getRadio();
			break;

		default:
			break;
		}
	}

	private void getRadio() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<CloudRadioGroup> cloudRadioGroups = BaApi
							.getInstance().getRadio().bean;
					DebugUtil.log("CloudRadioGroup=" + JSONArray.toJSONString(cloudRadioGroups));
					if (cloudRadioGroups != null) {
						Message msg = new Message();
						msg.what = WHAT_RADIO_LIST;
						// The groups travel as a JSON string because BAMusicRadioActivity receives
						// them as a string extra named RADIO and parses them again.
						msg.obj = JSONArray.toJSONString(cloudRadioGroups);
						mHandler.sendMessage(msg);
					} else {
						// No radios: the dialog still closes.
						mHandler.sendEmptyMessage(WHAT_RADIO_LIST);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure this waits 3000 ms and starts a new thread for another
					// attempt, until the screen is destroyed.
					try {
						Thread.sleep(3000);
						if (!isDestroyed()) {
							getRadio();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Copy of the local directory media used to restore mList when leaving favorites;
	 * WHAT_LOCAL_DIR appends to it without clearing.
	 */
	private List<Media> middleList=new ArrayList<>();
	
	private void getLocalDirectory() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits 200 ms before asking for the directory; an exception here or in the
					// call is only logged, with no retry, so the list stays empty.
					Thread.sleep(200);
					LocalDirectory mLocalDirectory = BaApi
							.getInstance().getLocalDirectory("-1", 0, 30, true).bean;
					if (mLocalDirectory != null) {
						DebugUtil.log("mLocalDirectory1="+mLocalDirectory);
						DebugUtil.log("mLocalDirectory2="+mLocalDirectory.directoryMid);
						DebugUtil.log("mLocalDirectory3="+mLocalDirectory.directoryList);
						DebugUtil.log("mLocalDirectory4="+mLocalDirectory.mediaList);

						// A missing directory or a null media list sends nothing, leaving the list
						// unchanged.
						if (mLocalDirectory.mediaList != null) {
							Message msg = new Message();
							msg.what = WHAT_LOCAL_DIR;
							msg.obj = mLocalDirectory.mediaList;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Asks the API to play the tapped media; a true result posts WHAT_PLAY_MUSIC, which closes the
	 * screen with result code 2.
	 */
	private void setPlayMedia(final Media media) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Boolean b = BaApi
							.getInstance().playCurrentPlayList(media).bean;
					DebugUtil.log("b="+b+";="+media.mediaSrc);
					// A null Boolean throws on unboxing and falls into the catch, so nothing is
					// posted.
					if (b) {
						Message msg=new Message();
						msg.what=WHAT_PLAY_MUSIC;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same path as setPlayMedia but plays through playFavoriteMedia with index 0 and the given
	 * songlistMid.
	 */
	private void playMediaLists(final String songlistMid, final Media media) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Boolean b = BaApi
							.getInstance().playFavoriteMedia(0, songlistMid, media).bean;
					DebugUtil.log("b="+b+";="+media.mediaSrc);
					if (b) {
						Message msg=new Message();
						msg.what=WHAT_PLAY_MUSIC;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Fetches favorites with index 0; a null list posts nothing, so the view does not switch to
	 * favorites.
	 */
	private void getFavoriteMedia() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Media> mediaList = BaApi.getInstance().getFavoriteMedia(0).bean;
					DebugUtil.log("mediaList="+mediaList);
					
					if (mediaList != null) {
						Message msg = new Message();
						msg.what = WHAT_I_LIKE_LAB;
						msg.obj = mediaList;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the category groups and then the songs of category "1", only logging them. Any
	 * exception, including a null group list reaching the loop, retries after 500 ms on a new
	 * thread until the screen is destroyed.
	 */
	private void getCategory(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<SongCategroyGroup> songCategroyGroups = BaApi.getInstance().getCategory().bean;
					DebugUtil.log("songCategroyGroups="+JSONArray.toJSONString(songCategroyGroups));
					for (SongCategroyGroup songCategroyGroup : songCategroyGroups) {
						DebugUtil.log("groupId="+songCategroyGroup.groupId);
						DebugUtil.log("title="+songCategroyGroup.title);
						DebugUtil.log("albums"+JSONArray.toJSONString(songCategroyGroup.albums));
					}
					
					List<Music> musics = BaApi.getInstance().getCategorySong("1", "time", 1).bean;
					DebugUtil.log("musics = "+JSONArray.toJSONString(musics));
					
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(500);
						if (!isDestroyed()) {
							getCategory();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Where the back button leads: HOME closes the screen, ILIKE returns from the favorites list
	 * to the local list.
	 */
	private enum BACK {
		HOME,ILIKE
	}
	private BACK iBack=BACK.HOME;
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can touch
	 * views and mList.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_LOCAL_DIR:
				List<Media> mediaList = (List<Media>) msg.obj;
				mList.clear();
				mList.addAll(mediaList);
				
				// Keeps the local media so the back runnable can restore them after favorites
				// replaced mList.
				middleList.addAll(mediaList);
				
				if (null != mAdapter) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_I_LIKE_LAB:
				// Enters the favorites view: hides the top buttons, retitles the screen and makes
				// back return to the local list.
				mTopLayout.setVisibility(View.GONE);
				
				title.setText("我喜欢");
				iBack=BACK.ILIKE;
				
				List<Media> mediaLists = (List<Media>) msg.obj;
				mList.clear();
				mList.addAll(mediaLists);
				
				if (null != mAdapter) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_PLAY_MUSIC:
				Intent intent=new Intent();
				// Result code 2 with an empty intent tells the caller that playback was started.
				BAMusicLabActivity.this.setResult(2, intent);
				finish();
				break;
			case WHAT_RADIO_LIST:
				if (null != dialog ) {
					dialog.dismiss();
				}
				// obj is null when the radio call returned no groups, so the dialog closes without
				// opening the radio screen.
				String radioGroups = (String) msg.obj;
				if (!TextUtils.isEmpty(radioGroups)) {
					startActivity(new Intent(	BAMusicLabActivity.this, BAMusicRadioActivity.class)
					.putExtra("RADIO", radioGroups));
				}
				break;
			default:
				break;
			}
		}
	};
}
