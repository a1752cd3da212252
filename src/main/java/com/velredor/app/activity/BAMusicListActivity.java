/*
 * Shows a list of songs whose source is chosen by the int extra FLAG: 99 top list, 100 category,
 * 101 singer, 102 album, 103 song list by dissId, each reading its own id extras. Each loader
 * calls the API on a new thread and posts the songs to mHandler, which replaces musicLists on the
 * main thread and refreshes the adapter. On any exception a loader sleeps 3000 ms and starts
 * itself again on a new thread until the screen is destroyed. Tapping a row asks the API to play
 * that song and shows a toast on success.
 */
package com.velredor.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.app.R;
import com.velredor.app.adapter.BAMusicListAdapter;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.WhiteBackView;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表（排行榜、分类、歌单、歌手、专辑）
 */
public class BAMusicListActivity extends BABaseActivity {

	/**
	 * Kept apart from the 99 to 103 codes, which all carry song lists.
	 */
	private static final int WHAT_PLAY_CLOUD_MUSIC = 999;
	private ListView listView;
	private BaseAdapter mAdapter;
	private WhiteBackView back;
	private TextView title;
	/**
	 * Shared with the adapter, so it is refilled in place; rows are also read as Media, which the
	 * adapter and setPlayMedia rely on.
	 */
	private List<Music> musicLists;
	private int flag;
	private String name;
	
	private String topListId,topListDate;
	private String categoryId;
	private String dissId;
	private String singerMid;
	private String albumMid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bamusic_list);

		initView();
	}

	private void initView() {
		back = (WhiteBackView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);

		listView = (ListView) findViewById(R.id.list_view);
		musicLists = new ArrayList<>();
		mAdapter = new BAMusicListAdapter(this, musicLists);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (musicLists != null) {
					Media media=musicLists.get(position);
					
					setPlayMedia(media);
				}
			}
		});
		
		// With no FLAG or any value other than 99 to 103, no loader runs and the list stays empty
		// under the NAME title.
		flag = getIntent().getIntExtra("FLAG", 0);
		name = getIntent().getStringExtra("NAME");
		title.setText(name);
		
		if (flag == 99) {
			topListId = getIntent().getStringExtra("topListId");
			topListDate = getIntent().getStringExtra("topListDate");
			getTopListSong();
		}else if (flag == 100) {
			categoryId= getIntent().getStringExtra("categoryId");
			getCategorySong();
		}else if (flag == 103) {
			dissId= getIntent().getStringExtra("dissId");
			getDissSong();
		}else if (flag == 101) {
			singerMid= getIntent().getStringExtra("singerMid");
			getSingerSong();
		}else if (flag == 102) {
			albumMid= getIntent().getStringExtra("albumMid");
			getAlbumSong();
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// All five list codes are handled the same way, so which of them a loader sends does
			// not change the result.
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
				
				List<Music> alMusics=(List<Music>) msg.obj;
				// A null song list leaves the current rows in place; top list and category loaders
				// post even when the API returned null.
				if (null!=musicLists&&null!=alMusics) {
					musicLists.clear();
					musicLists.addAll(alMusics);
					if (null != mAdapter) {
						mAdapter.notifyDataSetChanged();
					}
				}
				
				break;

			case WHAT_PLAY_CLOUD_MUSIC:
				Music music=(Music) msg.obj;
				if (null!=music) {
					// The toast names the song's singers from getSingersName.
					Toast.makeText(BAMusicListActivity.this, "播放"+music.getSingersName()+"成功", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void getTopListSong(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					List<Music> musics = BaApi.getInstance().getTopListSong(topListId, topListDate).bean;
					DebugUtil.log("musics-getTopListSong="+JSONArray.toJSONString(musics));
					
					Message msg=new Message();
					// The top list loader posts code 100 and the category loader 99; both reach
					// the same case above.
					msg.what=100;
					msg.obj=musics;
					mHandler.sendMessage(msg);
					
				}catch (Exception e) {
					e.printStackTrace();
					// On any exception this waits 3000 ms and tries again on a new thread, until
					// the screen is destroyed.
					try {
						Thread.sleep(3000);
						if (!isDestroyed()) {
							getTopListSong();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	private void getCategorySong(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Requests the category's songs with the "time" argument and 1, as the lab
					// screen's category call does.
					List<Music> musics = BaApi.getInstance().getCategorySong(categoryId, "time", 1).bean;
					DebugUtil.log("musics-getCategorySong="+JSONArray.toJSONString(musics));
					
					Message msg=new Message();
					msg.what=99;
					msg.obj=musics;
					mHandler.sendMessage(msg);
					
				}catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (!isDestroyed()) {
							getCategorySong();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	private void getSingerSong(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Requests the singer's songs with the "time" argument, 0 and 20.
					List<Music> musics = BaApi.getInstance().getSingerSong(singerMid, "time", 0, 20).bean;
					DebugUtil.log("musics-getSingerSong="+JSONArray.toJSONString(musics));
					
					Message msg=new Message();
					msg.what=101;
					msg.obj=musics;
					mHandler.sendMessage(msg);
					
				}catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (!isDestroyed()) {
							getSingerSong();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	private void getAlbumSong(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					List<Music> musics = BaApi.getInstance().getAlbumSong(albumMid).bean;
					DebugUtil.log("musics-getAlbumSong="+JSONArray.toJSONString(musics));
					
					// Album and song list loaders post only when the API returned a list.
					if (musics != null) {
						Message msg=new Message();
						msg.what=102;
						msg.obj=musics;
						mHandler.sendMessage(msg);
					}
					
				}catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (!isDestroyed()) {
							getAlbumSong();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void getDissSong(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					List<Music> musics = BaApi.getInstance().getDissSong(dissId).bean;
					DebugUtil.log("musics-getDissSong="+JSONArray.toJSONString(musics));
					
					if (musics != null) {
						Message msg=new Message();
						msg.what=103;
						msg.obj=musics;
						mHandler.sendMessage(msg);
					}
					
				}catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (!isDestroyed()) {
							getDissSong();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Plays the tapped row as cloud music; the row is cast to Music, so the list must hold only
	 * Music.
	 */
	private void setPlayMedia(final Media media) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Boolean b = BaApi
							.getInstance().playCloudMusic((Music) media).bean;
					
					// A null Boolean throws on unboxing and lands in the catch, so no toast is
					// shown and there is no retry.
					if (b) {
						DebugUtil.log("b="+b+";="+media.mediaSrc);
						Message msg=new Message();
						msg.what=WHAT_PLAY_CLOUD_MUSIC;
						msg.obj=media;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
