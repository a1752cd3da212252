/*
 * Shows music charts in a list behind a loading dialog. onCreateView shows the dialog, binds
 * BATopCateAdapter to an empty list and starts getTopList. The worker posts the chart groups as
 * WHAT_TOP_CATE_LIST, and thisHandler flattens each group's charts into that list and closes the
 * dialog. A tap opens BAMusicListActivity with the chart's id and date.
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
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.cloudmusic.TopCate;
import com.velredor.app.R;
import com.velredor.app.activity.BAMusicListActivity;
import com.velredor.app.adapter.BATopCateAdapter;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.SpinkitDialog;

import java.util.ArrayList;
import java.util.List;

/** 排行 */
public class BAMusicListFragment extends BAFragment {
	private BaseAdapter mAdapter;
	private ListView listView;
	private List<TopCate.CloudToplistSet> mTopCateLists;

	private SpinkitDialog dialog;
	public BAMusicListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		// The dialog is shown before the fetch starts. thisHandler or a null result dismisses it,
		// and after an exception it stays up while the retries run.
		dialog = new SpinkitDialog(getContext(), null, 0);
		dialog.show();
		mTopCateLists = new ArrayList<>();
		listView = (ListView) view.findViewById(R.id.list_view);
		mAdapter = new BATopCateAdapter(view.getContext(), mTopCateLists);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mTopCateLists != null) {
					TopCate.CloudToplistSet cloudToplistSet = mTopCateLists.get(position);
					DebugUtil.log("id = " + cloudToplistSet.id + " ;date= " + cloudToplistSet.date);
					Intent intent = new Intent(view.getContext(), BAMusicListActivity.class);
					intent.putExtra("NAME", cloudToplistSet.name);
					// FLAG 99 marks a chart, and topListId and topListDate carry its id and date.
					intent.putExtra("FLAG", 99);
					intent.putExtra("topListId", cloudToplistSet.id);
					intent.putExtra("topListDate", cloudToplistSet.date);
					startActivity(intent);
				}
			}
		});

		getTopList();


		return view;
	}


	/**
	 * Same retry rule as the other tabs: after any exception, wait 3 seconds and try again on a
	 * new thread, while the tab is added.
	 */
	private void getTopList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<TopCate> topCates = BaApi.getInstance().getTopList().bean;
					DebugUtil.log("topCates=" + JSONArray.toJSONString(topCates));
					if (topCates != null) {
						Message msg = new Message();
						msg.what = WHAT_TOP_CATE_LIST;
						msg.obj = topCates;
						mHandler.sendMessage(msg);
					}else{
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (isAdded()) {
							getTopList();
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
		if (msg.what == WHAT_TOP_CATE_LIST) {
			List<TopCate> topCates = (List<TopCate>) msg.obj;
			// Clearing first makes each result replace the list. Charts from all groups go into
			// one flat list in group order, so a group of 4 charts followed by one of 2 fills rows
			// 0 to 3 and then 4 to 5.
			mTopCateLists.clear();
			for (TopCate group : topCates) {
				DebugUtil.log("cateItemName=" + group.cateItemName);
				DebugUtil.log("cloudToplistSets" + JSONArray.toJSONString(group.cloudToplistSets));
				mTopCateLists.addAll(group.cloudToplistSets);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// The dialog closes only after the adapter is notified, so it covers the list until
			// the rows are ready.
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	}

}
