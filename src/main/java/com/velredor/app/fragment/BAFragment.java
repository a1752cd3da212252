/*
 * Base for the music tabs: it defines the message codes and a Handler that passes each message to
 * the subclass's thisHandler.
 */
package com.velredor.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

/** 基类 */
public abstract class BAFragment extends Fragment {

	/** 消息 */
	final static public int WHAT_CATE_LIST = 10;
	final static public int WHAT_TOP_CATE_LIST = 11;
	final static public int WHAT_ALBUM_LIST = 12;
	final static public int WHAT_MENU_LIST = 13;
	final static public int WHAT_SINGER_LIST = 14;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * posts from worker threads are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			thisHandler(msg);
		}
	};

	public abstract void thisHandler(Message msg);
}
