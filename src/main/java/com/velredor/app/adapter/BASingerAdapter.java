/*
 * Shows each CloudSingerSet of the list as one row holding its Fsinger_name, and reuses any row
 * view that the list hands back.
 */
package com.velredor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velredor.android.api.bean.albumSet.CloudSingerSet;
import com.velredor.app.R;

import java.util.List;

/** 歌手 */
public class BASingerAdapter extends BAAdapter {

	public BASingerAdapter(Context context, List<CloudSingerSet> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching it, so the list adds the row itself; a
			// recycled convertView skips inflation and only has its text reset.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_singer, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(((CloudSingerSet) mList.get(position)).Fsinger_name);
		return convertView;
	}
}
