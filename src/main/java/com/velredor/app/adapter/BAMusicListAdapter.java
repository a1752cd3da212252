/*
 * A list adapter that renders mixed item types into the item_music layout: music, media, plain
 * strings, rooms, home entries, top-chart songs, lyric matches and albums. Each type is picked by
 * instanceof and fills the name and, for some types, the image. For HomeInfo rows, the state label
 * is also a button: a tap calls ctrl, which sends the opposite state to the host on a background
 * thread and updates the label on success. notifyDataSetChanged(ListView, int) rebinds one visible
 * row in place.
 */
package com.velredor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.cloudmusic.LyricMusic;
import com.velredor.android.api.bean.cloudmusic.SearchAlbum;
import com.velredor.android.api.bean.cloudmusic.TopCate;
import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.app.R;
import com.velredor.app.bean.HomeInfo;
import com.velredor.app.utils.Base64Util;
import com.velredor.app.utils.DebugUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/*
 * 描述：播放列表的适配器
 */
public class BAMusicListAdapter extends BaseAdapter {

	private List<?> mList;
	private Activity context;

	public BAMusicListAdapter(Context context, List<?> list) {
		// The context must be an Activity: any other Context fails this cast, and ctrl needs
		// runOnUiThread.
		this.context = (Activity) context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called for it.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList.get(position) instanceof Music) {
			Music music = (Music) mList.get(position);
			holder.mSoundIv.setVisibility(View.VISIBLE);
			holder.mNameTv.setText(music.getTitle());
			String url = Base64Util.getDecodeBase64(music.picURL);
			// An empty decoded URL falls back to the big_record image.
			if (TextUtils.isEmpty(url)) {
				Glide.with(context).load(R.mipmap.big_record).into(holder.mSoundIv);
			} else {
				Glide.with(context).load(url).into(holder.mSoundIv);
			}
			DebugUtil.log("title=" + music.getTitle() + ";pic=" + url);
		} else if (mList.get(position) instanceof Media) {
			holder.mSoundIv.setVisibility(View.GONE);
			// Not music: only its source is known.
			holder.mNameTv.setText(((Media) mList.get(position)).mediaSrc);
		} else if (mList.get(position) instanceof String) {
			holder.mNameTv.setText((String) mList.get(position));
		} else if (mList.get(position) instanceof Room) {
			holder.mNameTv.setText(((Room) mList.get(position)).roomName);
		} else if (mList.get(position) instanceof HomeInfo) {
			final HomeInfo info = (HomeInfo) mList.get(position);
			holder.stateTv.setVisibility(View.VISIBLE);
			// The label holds the room's raw devStat, and ctrl later reads that text back as the
			// current state.
			holder.stateTv.setText(info.getRoom().getDevStat());
			holder.mNameTv.setText(info.getRoom().getRoomName());
			holder.stateTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current label text is passed in, so each tap asks for the opposite of
					// what the row shows.
					ctrl(info, holder.stateTv.getText().toString(), holder);
				}
			});
		} else if (mList.get(position) instanceof TopCate.CloudToplistSet.CloudTopSong) {//排行榜
			TopCate.CloudToplistSet.CloudTopSong cloudTopSong = (TopCate.CloudToplistSet.CloudTopSong) mList.get(position);
			// Shown as the song title, a space, then the singer.
			holder.mNameTv.setText(cloudTopSong.song + " " + cloudTopSong.singer);
		} else if (mList.get(position) instanceof LyricMusic) {// 歌词
			LyricMusic lyricMusic = (LyricMusic) mList.get(position);
			holder.mSoundIv.setVisibility(View.VISIBLE);
			holder.mNameTv.setText(lyricMusic.lyric);
		} else if (mList.get(position) instanceof SearchAlbum) {// 专辑
			SearchAlbum album = (SearchAlbum) mList.get(position);
			holder.mSoundIv.setVisibility(View.VISIBLE);
			holder.mNameTv.setText(album.albumName);
			String url = Base64Util.getDecodeBase64(album.pic_url);
			if (TextUtils.isEmpty(url)) {
				Glide.with(context).load(R.mipmap.big_record).into(holder.mSoundIv);
			} else {
				Glide.with(context).load(url).into(holder.mSoundIv);
			}
		}
		return convertView;
	}

	public void ctrl(final HomeInfo info, final String ctrl, final ViewHolder holder) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Boolean b;
					// setDevStat takes no room id, so it acts on the room selected just above. The
					// 1000 ms pause keeps the two calls apart, and holding BaApi keeps another
					// room's change out between them.
					synchronized (BaApi.getInstance()) {
						BaApi.getInstance().setRoomInfo(info.getIp(), info.getRoom().getRoomId());
						Thread.sleep(1000);
						DebugUtil.log("ctrl=" + ctrl);
						// For example, a label of "open" requests "close"; any other text,
						// including "close", requests "open".
						b = BaApi.getInstance().setDevStat("open".equals(ctrl) ? "close" : "open").bean;
					}
					DebugUtil.log("b=" + b);
					// A null result throws on unboxing and is caught, so the label stays
					// unchanged.
					if (b) {
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The label now shows the state that was requested, so the next
								// tap sends the opposite one.
								holder.stateTv.setText("open".equals(ctrl) ? "close" : "open");
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Rebinds just one row in place instead of refreshing the whole list.
	 */
	public void notifyDataSetChanged(ListView mListView, int index) {
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();

		// An off-screen row is skipped; it is bound normally when scrolled into view.
		if (index < first || index > last) {
			return;
		}
		// Child views are indexed from the first visible row. For example, with rows 10 to 17
		// visible, index 12 is child 2.
		View convertView = mListView.getChildAt(index - first);
		getView(index, convertView, mListView);
	}

	public class ViewHolder {
		private ImageView mSoundIv;
		private TextView mNameTv;
		private TextView stateTv;

		public ViewHolder(View v) {
			mSoundIv = (ImageView) v.findViewById(R.id.sound_iv);
			mNameTv = (TextView) v.findViewById(R.id.name_tv);
			stateTv = (TextView) v.findViewById(R.id.state_tv);
		}
	}

}
