/*
 * Lists category groups, with each row showing the group name above a nested BAGridView. That grid
 * uses a BAGridAdapter over the group's DissCategory items. Tapping a grid cell starts
 * BAMenuCategoryActivity with the category's name, the flag 103 and its id.
 */
package com.velredor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velredor.android.api.bean.cloudmusic.DissCategory;
import com.velredor.android.api.bean.cloudmusic.DissCategoryGroup;
import com.velredor.app.R;
import com.velredor.app.activity.BAMenuCategoryActivity;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.BAGridView;

import java.util.List;

/**
 * 
 * @Description:歌单分类菜单适配器
 */
public class BAMenuAdapter extends BAAdapter {

	public BAMenuAdapter(Context context, List<?> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList.get(position) instanceof DissCategoryGroup) {
			DissCategoryGroup group = (DissCategoryGroup) mList.get(position);
			holder.nameTv.setText(group.categoryGroupName);
			final List<DissCategory> items = group.items;
			// A new grid adapter and click listener are set on every bind, so a recycled row drops
			// the previous group's grid.
			BAGridAdapter adapter = new BAGridAdapter(context, items);
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DebugUtil.log(items.get(position).categoryName);
					if (items != null) {
						DissCategory dissCategory = items.get(position);
						DebugUtil.log("id = "+dissCategory.categoryId);
						Intent intent = new Intent(view.getContext(), BAMenuCategoryActivity.class);
						intent.putExtra("NAME", dissCategory.categoryName);
						intent.putExtra("FLAG", 103);
						// The id is sent as a String, made with String.valueOf.
						intent.putExtra("categoryId", String.valueOf(dissCategory.categoryId));
						view.getContext().startActivity(intent);
					}

				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView nameTv;
		private BAGridView gridView;

		public ViewHolder(View v) {
			nameTv = (TextView) v.findViewById(R.id.name_tv);
			gridView = (BAGridView) v.findViewById(R.id.grid_view);

		}
	}

}
