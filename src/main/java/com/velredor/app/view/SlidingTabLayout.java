/*
 * Holds a horizontal LinearLayout strip as its only child. setViewPager rebuilds that strip from
 * the pager's adapter, with one inflated tab per page, and registers a page listener that
 * recolours the titles. setCustomTabView must come before setViewPager, because the tabs are
 * inflated from the stored layout id.
 */
package com.velredor.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the pager's page titles. The selected
 * tab's title takes the indicator colour; tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final LinearLayout tabStrip;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	/**
	 * Stays black until setSelectedIndicatorColors is called; unselected titles are always gray.
	 */
	private int selectedColor = Color.BLACK;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabStrip = new LinearLayout(context);
		addView(tabStrip);
	}

	/**
	 * textViewId 0: the layout's root is the title TextView.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		// Only the first colour is used; a call with no colours throws
		// ArrayIndexOutOfBoundsException.
		selectedColor = colors[0];
	}

	public void setViewPager(final ViewPager viewPager) {
		// Clears the old tabs, so calling this again does not duplicate them.
		tabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// The pager needs its adapter set first; the tab count is fixed at this call, so later
		// adapter changes show only after setViewPager runs again.
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
			title(tab).setText(adapter.getPageTitle(i));
			// A final copy of the index, so that each tab's listener keeps its own page.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Colours the current tab right away, since onPageSelected fires only on later changes.
		select(viewPager.getCurrentItem());
	}

	private TextView title(View tab) {
		// With textViewId 0 the inflated tab is itself cast to TextView; otherwise the title is
		// looked up inside it.
		return (TextView) (tabViewTextViewId == 0 ? tab : tab.findViewById(tabViewTextViewId));
	}

	private void select(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			// Exactly one tab takes the selected colour; a position outside the strip, such as -1,
			// leaves every title gray.
			title(tabStrip.getChildAt(i)).setTextColor(i == position ? selectedColor : Color.GRAY);
		}
	}
}
