/*
 * Pairs a directory mid with a list of Directory entries, each a mid and name, and a list of Media
 * items.
 */
package com.velredor.android.api.bean;

import java.util.List;

public class LocalDirectory {

	public static class Directory {

		public String	directoryMid;
		public String	directoryName;

	}

	public String			directoryMid;

	public List<Directory>	directoryList;

	public List<Media>		mediaList;
}
