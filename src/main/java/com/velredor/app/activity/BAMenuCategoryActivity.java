/*
 * Shows the playlist sets of one category in a grid. The title comes from the NAME extra, and the
 * category comes from the categoryId extra. A worker thread fetches the sets, and mHandler, using
 * code 103, replaces the grid's list on the main thread. Tapping a set opens BAMusicListActivity
 * with the set's name, its dissId and FLAG 103.
 */
package com.velredor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.albumSet.CloudDissSet;
import com.velredor.app.R;
import com.velredor.app.adapter.BAGridAdapter;
import com.velredor.app.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class BAMenuCategoryActivity extends BABaseActivity {

	private TextView title;
	private GridView mGridView;
	private BAGridAdapter mAdapter;
	private List<CloudDissSet> mCloudDissSetLists = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bamenu_category);
		title = (TextView) findViewById(R.id.title);
		mGridView = (GridView) findViewById(R.id.grid_view);
		mAdapter = new BAGridAdapter(this, mCloudDissSetLists);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (mCloudDissSetLists != null) {

					// The position indexes the same list the adapter shows, so each tap maps to
					// the set drawn at that cell.
					CloudDissSet set = mCloudDissSetLists.get(position);
					Intent mIntent = new Intent(view.getContext(), BAMusicListActivity.class);
					mIntent.putExtra("NAME", set.dissName);
					mIntent.putExtra("FLAG", 103);
					mIntent.putExtra("dissId",set.dissId);
					startActivity(mIntent);
				}
			}
		});
		title.setText(getIntent().getStringExtra("NAME"));
		getDiss();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Clearing and then adding keeps the list object the adapter holds, which
			// notifyDataSetChanged needs in order to redraw.
			if (msg.what == 103) {
				List<CloudDissSet> cloudDissSets = (List<CloudDissSet>) msg.obj;
				if (mAdapter != null) {
					mCloudDissSetLists.clear();
					mCloudDissSetLists.addAll(cloudDissSets);
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	/**
	 * 拉取歌单
	 */
	private void getDiss() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Takes the category id from the launching intent and passes the fixed
					// arguments 2, 0 and 10 unchanged.
					List<CloudDissSet> cloudDissSets = BaApi.getInstance()
							.getDiss(getIntent().getStringExtra("categoryId"), 2, 0, 10).bean;
					DebugUtil.log("cloudDissSets=" + JSONObject.toJSONString(cloudDissSets));
					// A null result sends nothing and does not retry. Only a thrown exception
					// leads to the retry below.
					if (cloudDissSets != null) {
						Message msg = new Message();
						msg.what = 103;
						msg.obj = cloudDissSets;
						mHandler.sendMessage(msg);

					}
				} catch (Exception e) {
					// On any failure it waits 3 seconds and starts a fresh thread. It keeps trying
					// until a request succeeds, the sleep is interrupted or the screen is destroyed.
					e.printStackTrace();
					try {
						// 3秒后重试
						Thread.sleep(3000);
						if (!isDestroyed()) {
							getDiss();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
}
