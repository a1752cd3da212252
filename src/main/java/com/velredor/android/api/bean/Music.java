/*
 * Media subtype for a song: ids, album data, picture and lyric URLs and a Singer list, all null by
 * default. getTitle joins songName and the comma-separated names from getSingersName with a
 * hyphen, falling back to fixed placeholder text when the name or the singers are missing.
 */
package com.velredor.android.api.bean;

import android.text.TextUtils;

import java.util.List;

public class Music extends Media {

	public String		songId				= null;

	public String		songMid				= null;

	public String		songName			= null;

	public String		duration			= null;

	public String		albumId				= null;
	public String		albumMid			= null;

	public String		albumName			= null;

	public String		picURL				= null;

	public String		lrcURL				= null;

	public List<Singer>	singer				= null;

	@Override
	public String toString() {
		return "Music{songId='" + songId + "', songMid='" + songMid + "', songName='" + songName + "', duration='" + duration + "', albumId='" + albumId + "', albumMid='" + albumMid + "', albumName='" + albumName + "', picURL='" + picURL + "', lrcURL='" + lrcURL + "', singer=" + singer + "}";
	}

	/**
	 * With songName "Hello" and a null singer list this returns "Hello-", because getSingersName
	 * then gives an empty string.
	 */
	public String getTitle() {
		StringBuilder sb = new StringBuilder("");
		sb.append(TextUtils.isEmpty(songName) ? "未知歌曲" : songName);
		sb.append("-").append(getSingersName());
		return sb.toString();
	}

	public String getSingersName() {
		StringBuilder sb = new StringBuilder("");
		// A null or empty list returns "" at once, so the placeholder below is used only when
		// every entry has a blank name.
		if (singer == null || singer.isEmpty()) {
			return sb.toString();
		}
		StringBuilder sb1 = new StringBuilder();
		for (Singer singer : singer) {
			// Null or whitespace-only names are skipped; the untrimmed name is appended, each
			// followed by a comma.
			if (singer.name != null && !TextUtils.isEmpty(singer.name.trim())) {
				sb1.append(singer.name);
				sb1.append(",");
			}
		}
		String str = sb1.toString();
		// The placeholder keeps its own trailing comma so the substring below still removes
		// exactly one character; names "A" and "B" give "A,B," and then "A,B".
		if (TextUtils.isEmpty(str)) {
			str = "未知歌手,";
		}
		// drop the trailing separator
		str = str.substring(0, str.length() - 1);
		return str;
	}

}
