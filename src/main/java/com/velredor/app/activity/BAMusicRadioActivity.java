/*
 * Shows radio stations grouped into tabs, built from the JSON string that BAMusicLabActivity
 * passes in the RADIO extra. The string is parsed into CloudRadioGroup items, and each group
 * becomes one BAMusicCategoryFragment page titled by its categoryName and given that group's
 * radioList as JSON. The pager's height is set after layout from the screen height minus both
 * header heights.
 */
package com.velredor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velredor.android.api.bean.cloudmusic.CloudRadioGroup;
import com.velredor.app.R;
import com.velredor.app.adapter.MyFragmentStatePagerAdapter;
import com.velredor.app.fragment.BAMusicCategoryFragment;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.HomeViewPager;
import com.velredor.app.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BAMusicRadioActivity extends BABaseActivity {

	private List<String> titles = new ArrayList<>();
	private List<Fragment> mFragments = new ArrayList<>();
	private MyFragmentStatePagerAdapter mAdapter;
	private HomeViewPager mViewPager;
	private SlidingTabLayout mTabLayout;
	private RelativeLayout titleLayout;
	private LinearLayout contenTitleLayout;

	private String mRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bamusic_radio);

		// Holds the JSON array of radio groups; null or empty leaves the pager without an adapter.
		mRadio = getIntent().getStringExtra("RADIO");
		
		mViewPager = (HomeViewPager) findViewById(R.id.viewpager);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		contenTitleLayout = (LinearLayout) findViewById(R.id.content_title_layout);

		// Posted so it runs after layout, when the two header views report real heights; read
		// earlier they would be 0. Example: 1920 px screen, 120 px title and 80 px content title
		// gives 1920 - 120 - 80 - 15 = 1705 px.
		mViewPager.post(new Runnable() {

			@Override
			public void run() {
				WindowManager wm = getWindowManager();
				DisplayMetrics outMetrics = new DisplayMetrics();
				if (null != wm) {
					wm.getDefaultDisplay().getMetrics(outMetrics);
				}

				mViewPager
						.setHeight(outMetrics.heightPixels
								- titleLayout.getHeight()
								- contenTitleLayout.getHeight() - 15);
			}
		});

		if (!TextUtils.isEmpty(mRadio)) {
			initViewPager();
		}
	}

	private void initViewPager() {
		List<CloudRadioGroup> cloudRadioGroups = JSONArray.parseArray(mRadio, CloudRadioGroup.class);
		if (cloudRadioGroups != null  && cloudRadioGroups.size() > 0) {
			for (int i = 0; i < cloudRadioGroups.size(); i++) {
				 CloudRadioGroup radioGroup=cloudRadioGroups.get(i);
				 DebugUtil.log(i+"name="+radioGroup.name+";radioList="+JSONObject.toJSONString(radioGroup.radioList));
				 // Inserting at i, which always equals the current size, appends, so titles and
				 // mFragments stay aligned by index for the pager adapter.
				 titles.add(i, radioGroup.categoryName);
				 Bundle bundle = new Bundle();
				 // TYPE RADIO and RADIOLIST are the extras the fragment reads to show this group's
				 // stations.
				 bundle.putString("TYPE", "RADIO");
				 bundle.putString("RADIOLIST", JSONObject.toJSONString(radioGroup.radioList));

				 Fragment fragment = BAMusicCategoryFragment.newInstance(bundle);
				 mFragments.add(i, fragment);
				}

			mAdapter = new MyFragmentStatePagerAdapter(
					getSupportFragmentManager(), mFragments, titles);

			mViewPager.setAdapter(mAdapter);
			// A limit equal to the page count keeps every group's fragment alive; with 4 groups
			// the limit is 4.
			mViewPager.setOffscreenPageLimit(titles.size());

			mTabLayout.setCustomTabView(R.layout.custom_tab, 0);
			mTabLayout.setSelectedIndicatorColors(0xFF31B8B6);
			// Tabs are bound to the pager only after its adapter is set, so the tab strip can read
			// the titles.
			mTabLayout.setViewPager(mViewPager);
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				@Override
				public void onPageSelected(int position) {
					
					
				}

			});
		}
	}

}
