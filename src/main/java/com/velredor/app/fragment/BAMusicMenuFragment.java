/*
 * Shows playlist category groups in a list. onCreateView binds BAMenuAdapter to an empty list and
 * starts getDissCategory, whose worker thread posts the groups to mHandler as WHAT_MENU_LIST.
 * thisHandler replaces the list contents with them and notifies the adapter. No item click
 * listener is set on the list.
 */
package com.velredor.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.cloudmusic.DissCategoryGroup;
import com.velredor.app.R;
import com.velredor.app.adapter.BAMenuAdapter;
import com.velredor.app.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class BAMusicMenuFragment extends BAFragment {
	private BaseAdapter mAdapter;
	private ListView listView;
	private List<DissCategoryGroup> dissCategoryGroupLists;

	public BAMusicMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		// The list is created empty before the adapter, so thisHandler can fill it later.
		dissCategoryGroupLists = new ArrayList<>();
		listView = (ListView) view.findViewById(R.id.list_view);
		mAdapter = new BAMenuAdapter(view.getContext(), dissCategoryGroupLists);
		listView.setAdapter(mAdapter);

		getDissCategory();


		return view;
	}


	/**
	 * After any exception, waits 3 seconds and retries on a new thread, while the tab is added. A
	 * null result posts nothing.
	 */
	private void getDissCategory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread, so the groups reach the list only through
					// mHandler.
					List<DissCategoryGroup> dissCategoryGroupList = BaApi.getInstance().getDissCategory().bean;
					DebugUtil.log("dissCategoryGroupList=" + JSONArray.toJSONString(dissCategoryGroupList));
					if (dissCategoryGroupList != null) {
						Message msg = new Message();
						msg.what = WHAT_MENU_LIST;
						msg.obj = dissCategoryGroupList;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(3000);
						if (isAdded()) {
							getDissCategory();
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
		if (msg.what == WHAT_MENU_LIST) {
			List<DissCategoryGroup> dissCategoryGroups = (List<DissCategoryGroup>) msg.obj;
			// Checks both the backing list and the payload, so a null never reaches clear or
			// addAll.
			if(dissCategoryGroupLists==null||dissCategoryGroups==null){
				return;
			}
			// Clear followed by addAll replaces the contents in place and keeps the same list
			// object the adapter was given.
			dissCategoryGroupLists.clear();
			dissCategoryGroupLists.addAll(dissCategoryGroups);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

		}
	}

}
