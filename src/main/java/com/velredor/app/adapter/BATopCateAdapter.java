/*
 * Renders each chart entry as a list row showing its name, a cover image loaded with Glide, and at
 * most its first three songs as "song - singer". Rows are recycled through the ViewHolder kept in
 * each view's tag. Items that are not CloudToplistSet get the row back without binding.
 */
package com.velredor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velredor.android.api.bean.cloudmusic.TopCate;
import com.velredor.app.R;
import com.velredor.app.utils.Base64Util;
import com.bumptech.glide.Glide;

import java.util.List;

/** 排行 */
public class BATopCateAdapter extends BAAdapter {
	/**
	 * Hands the context and list to BAAdapter, whose context and mList fields getView reads.
	 */
	public BATopCateAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when no recycled view is offered, and its ViewHolder is stored as
		// the tag so that later reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_top_cate, parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Items of any other type leave the row's views unbound.
		if (mList.get(position) instanceof TopCate.CloudToplistSet) {
			TopCate.CloudToplistSet cloudToplistSet = (TopCate.CloudToplistSet) mList.get(position);
			vh.cateTv.setText(cloudToplistSet.name);
			Glide.with(context).load(Base64Util.getDefaultHead(cloudToplistSet.picurl)).into(vh.topImgIv);
			// Only indexes 0 to 2 fill a view. With five songs, name1Tv gets song 0, name2Tv song
			// 1 and name3Tv song 2, while songs 3 and 4 are walked but not shown.
			for (int j = 0; j < cloudToplistSet.songList.size(); j++) {
				TopCate.CloudToplistSet.CloudTopSong cloudTopSong = cloudToplistSet.songList.get(j);
				if (j == 0) {
					vh.name1Tv.setText(cloudTopSong.song + " - " + cloudTopSong.singer);
				}
				if (j == 1) {
					vh.name2Tv.setText(cloudTopSong.song + " - " + cloudTopSong.singer);
				}
				if (j == 2) {
					vh.name3Tv.setText(cloudTopSong.song + " - " + cloudTopSong.singer);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the five views of item_top_cate, looked up once per inflated row.
	 */
	public class ViewHolder {
		private TextView cateTv, name1Tv, name2Tv, name3Tv;
		private ImageView topImgIv;

		public ViewHolder(View itemView) {
			cateTv = (TextView) itemView.findViewById(R.id.cate_tv);
			name1Tv = (TextView) itemView.findViewById(R.id.name1_tv);
			name2Tv = (TextView) itemView.findViewById(R.id.name2_tv);
			name3Tv = (TextView) itemView.findViewById(R.id.name3_tv);
			topImgIv = (ImageView) itemView.findViewById(R.id.top_img);
		}
	}
}
