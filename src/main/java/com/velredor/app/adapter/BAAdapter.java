package com.velredor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. The context must be an Activity: rows update through runOnUiThread.
 */
public abstract class BAAdapter extends BaseAdapter {

	protected Activity context;
	protected List<?> mList;

	public BAAdapter(Context context, List<?> mList) {
		this.context = (Activity) context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
