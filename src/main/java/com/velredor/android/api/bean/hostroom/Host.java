package com.velredor.android.api.bean.hostroom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class Host {

	@JSONField(name = "deviceId")
	public String	id;
	public String	ipAddress;

	/**
	 * Reads a SearchHost reply's arg; the address is the one the reply came from.
	 */
	public static Host parse(String arg, String ip) {
		Host host = JSON.parseObject(arg, Host.class);
		host.ipAddress = ip;
		return host;
	}
}
