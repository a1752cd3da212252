/*
 * Shows a list of singers. onCreateView binds BASingerAdapter to the field list and starts
 * getSingers, whose worker thread posts the result as WHAT_SINGER_LIST. thisHandler replaces the
 * list contents and notifies the adapter. A tap opens BAMusicListActivity for that singer with
 * FLAG 101.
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
import com.velredor.android.api.bean.albumSet.CloudSingerSet;
import com.velredor.app.R;
import com.velredor.app.activity.BAMusicListActivity;
import com.velredor.app.adapter.BASingerAdapter;
import com.velredor.app.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/** 歌手 */
public class BAMusicSingerFragment extends BAFragment {
	/**
	 * The list is created with the fragment and is not reassigned here, so it exists whenever the
	 * adapter or thisHandler uses it.
	 */
	private List<CloudSingerSet> mCloudSingerLists = new ArrayList<>();
	// Adapter
	private BaseAdapter mAdapter;

	// View
	private ListView listView;

	public BAMusicSingerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_singer, container, false);

		listView = (ListView) view.findViewById(R.id.list_view);
		mAdapter = new BASingerAdapter(view.getContext(), mCloudSingerLists);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCloudSingerLists != null) {
					CloudSingerSet cloudSingerSet = mCloudSingerLists.get(position);
					Intent intent = new Intent(view.getContext(), BAMusicListActivity.class);
					intent.putExtra("NAME", cloudSingerSet.Fsinger_name);
					intent.putExtra("FLAG", 101);
					// singerMid carries Fsinger_mid, and NAME carries Fsinger_name.
					intent.putExtra("singerMid", cloudSingerSet.Fsinger_mid);
					startActivity(intent);
				}
			}
		});
		getSingers();

		return view;

	}

	/**
	 * After any exception, waits 3 seconds and starts another attempt on a new thread, while the
	 * tab is added. A null result posts nothing.
	 */
	private void getSingers() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// The arguments "all_all", "all" and 1 are passed as written. The bean is the
					// singer list or null.
					List<CloudSingerSet> cloudSingerSets = BaApi.getInstance().getSingers("all_all", "all", 1).bean;
					DebugUtil.log("cloudSingerSets=" + JSONArray.toJSONString(cloudSingerSets));
					if (cloudSingerSets != null) {
						Message msg = new Message();
						msg.what = WHAT_SINGER_LIST;
						msg.obj = cloudSingerSets;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (isAdded()) {
							getSingers();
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
		// Only WHAT_SINGER_LIST is handled, and any other message code is ignored.
		if (msg.what == WHAT_SINGER_LIST && mCloudSingerLists != null) {
			// Clearing first makes each result replace the previous singers. With 30 singers shown
			// and a new result of 20, the list ends with those 20.
			mCloudSingerLists.clear();
			List<CloudSingerSet> objs = (List<CloudSingerSet>) msg.obj;
			mCloudSingerLists.addAll(objs);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
