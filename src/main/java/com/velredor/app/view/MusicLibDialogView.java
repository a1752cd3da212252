/*
 * Builds a ListView over the given list with BAMusicListAdapter as the dialog's content. A tap
 * passes the tapped item to playMedia, which runs the request on a new thread.
 */
package com.velredor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.Media;
import com.velredor.app.adapter.BAMusicListAdapter;

import java.util.List;

/**
 * The room's current list; choosing a media plays it and, once the host agrees, calls
 * OnPlayMedia.onSuccess from the request's thread.
 */
public class MusicLibDialogView extends Dialog {

	public interface OnPlayMedia {
		void onSuccess();
	}

	private OnPlayMedia onPlayMedia;

	public MusicLibDialogView(Context context, final List<Media> list) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new BAMusicListAdapter(context, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list object the adapter was given.
				playMedia(list.get(position));
			}
		});
		setContentView(listView);
	}

	public void setOnPlayMedia(OnPlayMedia onPlayMedia) {
		this.onPlayMedia = onPlayMedia;
	}

	private void playMedia(final Media media) {
		// The network call runs off the main thread; each tap starts its own thread, so quick taps
		// send several requests.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Boolean b = BaApi.getInstance().playCurrentPlayList(media).bean;
					// onPlayMedia is read only when the reply arrives, so a listener set after the
					// tap is still called; a false answer or any exception calls nothing, and the
					// exception is only printed.
					if (b && onPlayMedia != null) {
						onPlayMedia.onSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
