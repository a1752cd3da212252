/*
 * One singer from a GetSingers reply, filled by fastjson by field name.
 */
package com.velredor.android.api.bean.albumSet;

public class CloudSingerSet {

	public String	Fsinger_mid;
	public String	Fsinger_name;
}
