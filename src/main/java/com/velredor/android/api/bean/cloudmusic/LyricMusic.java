/*
 * Music subtype adding content and lyric strings, both null by default.
 */
package com.velredor.android.api.bean.cloudmusic;

import com.velredor.android.api.bean.Music;

public class LyricMusic extends Music {

	public String	content	= null;
	public String	lyric	= null;


}
