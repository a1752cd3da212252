/*
 * Shows albums in a grid. onCreateView gives BAGridAdapter an empty list and starts getCloudAlbum,
 * whose worker thread fetches albums and posts them to mHandler as WHAT_ALBUM_LIST. thisHandler
 * adds them to the same list and notifies the adapter. Tapping a cell opens BAMusicListActivity
 * with the album's name and albumMID.
 */
package com.velredor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.albumSet.CloudAlbumSet;
import com.velredor.app.R;
import com.velredor.app.activity.BAMusicListActivity;
import com.velredor.app.adapter.BAGridAdapter;
import com.velredor.app.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/** 专辑 */
public class BAMusicAlbumFragment extends BAFragment {
	private TextView filterTv;
	private BaseAdapter mAdapter;
	private List<CloudAlbumSet> mCloudAlbumLists;

	private GridView mGridView;

	public BAMusicAlbumFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album, container, false);
		filterTv = (TextView) view.findViewById(R.id.filter_tv);
		filterTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// thisHandler adds into this list and then notifies the adapter that was given it.
		mCloudAlbumLists = new ArrayList<>();
		mGridView = (GridView) view.findViewById(R.id.grid_view);
		mAdapter = new BAGridAdapter(view.getContext(), mCloudAlbumLists);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCloudAlbumLists != null) {
					CloudAlbumSet cloudAlbumSet = mCloudAlbumLists.get(position);
					Intent intent = new Intent(view.getContext(), BAMusicListActivity.class);
					intent.putExtra("NAME", cloudAlbumSet.name);
					// This tab sends FLAG 102, while the category, singer and chart tabs send 100,
					// 101 and 99. albumMid carries the album's albumMID.
					intent.putExtra("FLAG", 102);
					intent.putExtra("albumMid", cloudAlbumSet.albumMID);
					startActivity(intent);
				}
			}
		});
		getCloudAlbum();

		return view;
	}

	/**
	 * Runs the fetch on a new thread. Any exception waits 3 seconds and starts another attempt,
	 * while the tab is added. A null result posts nothing and ends the attempts.
	 */
	private void getCloudAlbum() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread, so the list reaches the grid only through
					// mHandler.
					List<CloudAlbumSet> cloudAlbumSets = BaApi.getInstance().getAlbum(1, 1, 1, 1, 1, 1, 20).bean;
					DebugUtil.log("cloudAlbumSets=" + JSONArray.toJSONString(cloudAlbumSets));
					if (cloudAlbumSets != null) {
						Message msg = new Message();
						msg.what = WHAT_ALBUM_LIST;
						msg.obj = cloudAlbumSets;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (isAdded()) {
							// Each retry starts a fresh thread through a recursive call, so this
							// thread ends after the sleep. A removed tab stops the chain at this
							// check.
							getCloudAlbum();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void thisHandler(Message msg) {
		if (msg.what == WHAT_ALBUM_LIST) {
			List<CloudAlbumSet> cloudAlbumSets = (List<CloudAlbumSet>) msg.obj;
			// Results are appended and do not replace earlier ones.
			mCloudAlbumLists.addAll(cloudAlbumSets);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
