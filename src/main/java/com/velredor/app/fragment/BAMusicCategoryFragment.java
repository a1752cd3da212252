/*
 * Shows either music categories or radio stations in one grid, chosen by the TYPE argument. With
 * no TYPE, categories are fetched in the background, flattened in thisHandler and shown. With
 * "RADIO", stations are parsed from the RADIOLIST JSON argument and no fetch is made. Tapping a
 * category opens BAMusicListActivity, and tapping a station sends a play request on a worker
 * thread.
 */
package com.velredor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.albumSet.CloudCategorySet;
import com.velredor.android.api.bean.albumSet.CloudRadioSet;
import com.velredor.android.api.bean.cloudmusic.SongCategroyGroup;
import com.velredor.app.R;
import com.velredor.app.activity.BAMusicListActivity;
import com.velredor.app.adapter.BAGridAdapter;
import com.velredor.app.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/** 分类 */
public class BAMusicCategoryFragment extends BAFragment {
	private List<CloudCategorySet> mCloudCategorySetLists = new ArrayList<>();
	private List<CloudRadioSet> mCloudRadioSetLists = new ArrayList<>();
	// Adapter
	private BAGridAdapter mAdapter;

	// View
	private GridView mGridView;
	private Context context;

	private String type=null;
	private String radioList=null;

	/**
	 * The arguments carry TYPE and, for RADIO, RADIOLIST as a JSON array of CloudRadioSet.
	 */
	public static BAMusicCategoryFragment newInstance(Bundle args) {
		BAMusicCategoryFragment fragment = new BAMusicCategoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_category, container, false);
		context = view.getContext();
		if(getArguments()!=null){
			type = getArguments().getString("TYPE");
		}
		// An empty or missing TYPE selects the category grid and starts its fetch.
		if(TextUtils.isEmpty(type)){
			getCategory();
			mAdapter = new BAGridAdapter(context, mCloudCategorySetLists);
		}else if("RADIO".equals(type)){
			radioList = getArguments().getString("RADIOLIST");
			DebugUtil.log("radioList="+radioList);
			// The radio list is fixed at creation. It comes whole from the argument JSON and
			// replaces the empty list made when the field was set up.
			mCloudRadioSetLists = JSONArray.parseArray(radioList, CloudRadioSet.class);
			mAdapter = new BAGridAdapter(context, mCloudRadioSetLists);
		}

		mGridView = (GridView) view.findViewById(R.id.grid_view);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The branch tests the same type that chose the adapter, so position indexes the
				// list the grid is showing.
				if("RADIO".equals(type)){
					String radioId = mCloudRadioSetLists.get(position).radioId;
					setPlayRadio(radioId);
				}else{
					if (mCloudCategorySetLists != null) {
						CloudCategorySet cloudCategorySet = mCloudCategorySetLists.get(position);
						Intent intent = new Intent(view.getContext(), BAMusicListActivity.class);
						intent.putExtra("NAME", cloudCategorySet.title);
						// FLAG 100 marks a category, and categoryId carries its tag_id.
						intent.putExtra("FLAG", 100);
						intent.putExtra("categoryId", cloudCategorySet.tag_id);
						startActivity(intent);
					}
				}
			}
		});

		return view;

	}


	/**
	 * Sends the play request once on a new thread, with no retry and no UI update. A true result
	 * is only logged.
	 */
	private void setPlayRadio(final String radioId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Boolean b = BaApi.getInstance().playCloudRadio(radioId).bean;
					if(b){
						DebugUtil.log("b="+b);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}).start();
	}


	/**
	 * Posts the grouped categories as WHAT_CATE_LIST. After any exception it waits 3 seconds and
	 * retries on another thread while the fragment is added.
	 */
	private void getCategory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<SongCategroyGroup> songCategroyGroups = BaApi.getInstance().getCategory().bean;
					DebugUtil.log("songCategroyGroups=" + JSONArray.toJSONString(songCategroyGroups));
					if (songCategroyGroups != null) {
						Message msg = new Message();
						msg.what = WHAT_CATE_LIST;
						msg.obj = songCategroyGroups;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (isAdded()) {
							getCategory();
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
		if (msg.what == WHAT_CATE_LIST) {
			List<SongCategroyGroup> songCategroyGroups = (List<SongCategroyGroup>) msg.obj;
			// Clearing first makes a later result replace the earlier one. Groups are flattened in
			// order, so groups holding 3 and 2 albums give a five-cell grid with the first group's
			// albums first.
			mCloudCategorySetLists.clear();
			for (SongCategroyGroup group : songCategroyGroups) {
				DebugUtil.log("groupId=" + group.groupId);
				DebugUtil.log("title=" + group.title);
				DebugUtil.log("albums" + JSONArray.toJSONString(group.albums));
				mCloudCategorySetLists.addAll(group.albums);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
