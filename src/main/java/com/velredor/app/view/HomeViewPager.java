/*
 * A ViewPager whose height can be changed at run time through its layout params.
 */
package com.velredor.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class HomeViewPager extends ViewPager {

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeight(int height) {
		// Needs existing layout params, as after inflation into a parent; setLayoutParams then
		// lays the pager out again at the new height.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		setLayoutParams(params);
	}
}
