/*
 * Adds a title TextView, then one child view per list item, so nothing is recycled and every row
 * exists at once.
 */
package com.velredor.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velredor.app.adapter.BAMusicListAdapter;

import java.util.List;

/**
 * A titled list of search results, every row shown, made by BAMusicListAdapter.
 */
public class SearchListLayout extends LinearLayout {

	public SearchListLayout(Context context, String title, List<?> list) {
		super(context);
		setOrientation(VERTICAL);
		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		addView(titleTv);
		BAMusicListAdapter adapter = new BAMusicListAdapter(context, list);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passes null as convertView to ask for a new view each time, with this layout as the
			// parent.
			addView(adapter.getView(i, null, this));
		}
	}
}
