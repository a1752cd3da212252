/*
 * A music browser with five tabbed fragment pages and a search icon that opens
 * SearchMusicActivity. Once layout has run, the pager is sized to fill the screen below the two
 * title bars. It also drives host discovery: searchHost runs HostSearchRunnable, replies come back
 * to handleApiCallback, and a matching SearchHost reply starts RoomListRunnable, which calls
 * joinHouse after fetching that host's rooms. Each network step runs on its own new thread.
 */
package com.velredor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.torbevan.phoneappdemo.BaProtocolBean;
import com.velredor.android.api.bean.hostroom.MyHost;
import com.velredor.app.App;
import com.velredor.app.R;
import com.velredor.app.adapter.MyFragmentStatePagerAdapter;
import com.velredor.app.fragment.BAMusicAlbumFragment;
import com.velredor.app.fragment.BAMusicCategoryFragment;
import com.velredor.app.fragment.BAMusicListFragment;
import com.velredor.app.fragment.BAMusicMenuFragment;
import com.velredor.app.fragment.BAMusicSingerFragment;
import com.velredor.app.utils.DebugUtil;
import com.velredor.app.view.HomeViewPager;
import com.velredor.app.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BACloudMusicActivity extends BABaseActivity {

	private SlidingTabLayout mTabLayout;
	private HomeViewPager mViewPager;

	private MyFragmentStatePagerAdapter mAdapter;
	/**
	 * The two lists below run in parallel: index i in titles labels the fragment at index i.
	 */
	private List<Fragment> mFragments = new ArrayList<>();
	private List<String> titles = new ArrayList<>();
	private ImageView searchIv;
	private RelativeLayout titleLayout;
	private LinearLayout contenTitleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bacloud_music);

		mViewPager = (HomeViewPager) findViewById(R.id.viewpager);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
		searchIv = (ImageView) findViewById(R.id.search_iv);
		searchIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BACloudMusicActivity.this, SearchMusicActivity.class));
			}
		});
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		contenTitleLayout = (LinearLayout) findViewById(R.id.content_title_layout);
		initViewPager();

		// Posting to the pager delays this until after layout, so the title bars report real
		// heights. With a 1920 px screen, a 150 px title and a 100 px content title, the pager
		// gets 1920-150-100-15 = 1655 px.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				WindowManager wm = getWindowManager();
				DisplayMetrics metrics = new DisplayMetrics();
				// If there is no window manager, the metrics keep their defaults and the height
				// used is 0.
				if (wm != null) {
					wm.getDefaultDisplay().getMetrics(metrics);
				}
				int height = metrics.heightPixels;
				
				// 设置view的高度
				mViewPager.setHeight(height - titleLayout.getHeight() - contenTitleLayout.getHeight() - 15);
			}
		});
	}

	/**
	 * It must run only once, from initViewPager, before the adapter is built. A second call would
	 * duplicate every tab.
	 */
	private void getTitleList() {
		titles.add("榜单");
		titles.add("分类");
		titles.add("歌单");
		titles.add("歌手");
		titles.add("专辑");

		mFragments.add(0, new BAMusicListFragment());
		mFragments.add(1, new BAMusicCategoryFragment());
		mFragments.add(2, new BAMusicMenuFragment());
		mFragments.add(3, new BAMusicSingerFragment());
		mFragments.add(4, new BAMusicAlbumFragment());
	}

	/**
	 * Searches hosts on a new thread; replies come back through an ApiCallbackConsumer.
	 */
	void searchHost() {
		// The caller returns at once. HostSearchRunnable waits a second before the UDP search goes
		// out.
		new Thread(new HostSearchRunnable(this)).start();
	}

	/**
	 * A SearchHost reply meant for this device fetches that host's rooms on a new thread.
	 */
	void handleApiCallback(String ip, String jsonInfo) {
		try {
			BaProtocolBean bp = new BaProtocolBean(jsonInfo);
			// Replies are ignored unless they are addressed to this device's id and carry the
			// SearchHost command. A parse error or a missing recipient throws, and the catch below
			// prints it.
			if (bp.recvId.equals(App.deviceUUID) && "SearchHost".equals(bp.cmd)) {
				// The reply's arg holds the host as JSON and is parsed into a MyHost for the room
				// request.
				new Thread(new RoomListRunnable(this, JSON.parseObject(bp.arg, MyHost.class))).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once a host's rooms have arrived.
	 */
	void joinHouse() {
		// RoomListRunnable calls this from its worker thread, so it must not touch views.
		DebugUtil.log("joinHouse");
	}

	private void initViewPager() {
		getTitleList();
		mAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), mFragments, titles);

		mViewPager.setAdapter(mAdapter);
		// A limit equal to the page count keeps all five fragments alive, so switching tabs does
		// not rebuild them.
		mViewPager.setOffscreenPageLimit(titles.size());

		mTabLayout.setCustomTabView(R.layout.custom_tab, 0);
		// The indicator color and the custom tab layout are set before setViewPager, which builds
		// the tabs.
		mTabLayout.setSelectedIndicatorColors(Color.parseColor("#31b8b6"));
		mTabLayout.setViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

}
