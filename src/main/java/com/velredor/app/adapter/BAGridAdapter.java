/*
 * Binds several kinds of item into one grid cell layout: category sets, diss sets and radio sets
 * share a round image and title section, album sets use a coloured album section, and diss
 * categories show only a name section. The item's type, tested with instanceof, decides which
 * section is shown and filled. Images are loaded with Glide from whatever
 * Base64Util.getDefaultHead returns for the item's picture field.
 */
package com.velredor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velredor.android.api.bean.albumSet.CloudAlbumSet;
import com.velredor.android.api.bean.albumSet.CloudCategorySet;
import com.velredor.android.api.bean.albumSet.CloudDissSet;
import com.velredor.android.api.bean.albumSet.CloudRadioSet;
import com.velredor.android.api.bean.cloudmusic.DissCategory;
import com.velredor.app.R;
import com.velredor.app.utils.Base64Util;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.BACircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;

/**
 * 
 * @Description:GridView的适配器
 */
public class BAGridAdapter extends BAAdapter {

	/**
	 * Background colour resources for album cells; each bind picks one at random.
	 */
	private int[] colors = { R.color.black, R.color.black_3, R.color.color_1, R.color.color_2, R.color.color_3, R.color.color_4, };

	public BAGridAdapter(Context context, List<?> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList.get(position) instanceof CloudCategorySet) {
			CloudCategorySet grid = (CloudCategorySet) mList.get(position);
			// All kinds share one inflated layout, and each branch only makes its own section
			// visible while hiding none.
			holder.categoryLayout.setVisibility(View.VISIBLE);
			holder.cateTv.setText(grid.title);
			// The log shows getDecodeBase64 of the picture, while the image load uses
			// getDefaultHead.
			DebugUtil.log("url=" + Base64Util.getDecodeBase64(grid.pic));
			Glide.with(context).load(Base64Util.getDefaultHead(grid.pic)).into(holder.baCircleImageView);
		} else if (mList.get(position) instanceof CloudAlbumSet) {
			CloudAlbumSet album = (CloudAlbumSet) mList.get(position);
			holder.albumLayout.setVisibility(View.VISIBLE);
			Glide.with(context).load(Base64Util.getDefaultHead(album.pic_url)).into(holder.albumImg);
			holder.albumTv.setText(album.name);
			// A new Random is used on every bind, so a recycled album cell can change colour each
			// time it is rebound, for example while scrolling.
			holder.albumLayout.setBackgroundColor(context.getResources().getColor(colors[new Random().nextInt(colors.length)]));
		} else if (mList.get(position) instanceof DissCategory) {
			// Diss categories get no image: only the text section is filled.
			holder.dissCategoryLayout.setVisibility(View.VISIBLE);
			holder.categoryTv.setText(((DissCategory) mList.get(position)).categoryName);
		} else if (mList.get(position) instanceof CloudDissSet) {
			CloudDissSet grid = (CloudDissSet) mList.get(position);
			holder.categoryLayout.setVisibility(View.VISIBLE);
			holder.cateTv.setText(grid.getDissName());
			DebugUtil.log("url="+Base64Util.getDecodeBase64(grid.getImgUrl()));
			Glide.with(context).load(Base64Util.getDefaultHead(grid.getImgUrl())).into(holder.baCircleImageView);
		} else if (mList.get(position) instanceof CloudRadioSet) {
			CloudRadioSet grid = (CloudRadioSet) mList.get(position);
			holder.categoryLayout.setVisibility(View.VISIBLE);
			holder.cateTv.setText(grid.radioName);
			DebugUtil.log("name="+grid.radioName+" ;url="+Base64Util.getDecodeBase64(grid.radioImg));
			Glide.with(context).load(Base64Util.getDefaultHead(grid.radioImg)).into(holder.baCircleImageView);
		}
		return convertView;
	}

	public class ViewHolder {
		private BACircleImageView baCircleImageView;
		private TextView cateTv;
		private LinearLayout categoryLayout;
		private LinearLayout albumLayout;
		private ImageView albumImg;
		private TextView albumTv;
		private LinearLayout dissCategoryLayout;
		private TextView categoryTv;

		/**
		 * Looks up the views of every section once per inflated view, so any branch can fill them
		 * on later binds.
		 */
		public ViewHolder(View v) {
			cateTv = (TextView) v.findViewById(R.id.cate_tv);
			baCircleImageView = (BACircleImageView) v.findViewById(R.id.pic_iv);
			categoryLayout = (LinearLayout) v.findViewById(R.id.category_layout);
			albumLayout = (LinearLayout) v.findViewById(R.id.album_layout);
			albumTv = (TextView) v.findViewById(R.id.album_tv);
			albumImg = (ImageView) v.findViewById(R.id.album_img);
			dissCategoryLayout = (LinearLayout) v.findViewById(R.id.diss_category_layout);
			categoryTv = (TextView) v.findViewById(R.id.category_tv);

		}
	}

}
