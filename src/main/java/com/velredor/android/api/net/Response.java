/*
 * Parses one JSON message into its envelope fields. The constructor requires sendId, recvId and
 * cmd, takes direction from either of two keys, and keeps arg as raw text. Any JSONException is
 * printed and leaves the remaining fields unset, which isUnavailable then reports.
 */
package com.velredor.android.api.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * udp返回数据格式
 * 
 * @param <T>
 * 
 */
public class Response<T> {

	/**
	 * 发送者id
	 */
	public static final String SEND_ID = "sendId";
	/**
	 * 接收者
	 */
	public static final String RECV_ID = "recvId";
	/**
	 * 命令
	 */
	public static final String CMD = "cmd";
	/**
	 * 请求arguments
	 */
	public static final String ARG = "arg";
	/**
	 * 请求方向
	 */
	public static final String DIRECTION = "direction";
	public static final String DIRECT = "direct";
	
	public static final String RESULTCODE = "resultCode";

	public T bean;
	public String sendId;
	public String recvId;
	public String cmd;
	public String arg;
	public String direction;
	/**
	 * Stays -1 when arg is missing, empty or not an object; becomes -2 when arg is an object
	 * without resultCode.
	 */
	public int resultCode  = -1;

	public Response() {

	}
	public Response(String jsonStr){
		try {
			JSONObject json =new JSONObject(jsonStr);
			sendId = json.getString(SEND_ID);
			recvId = json.getString(RECV_ID);
			cmd = json.getString(CMD);
			direction = json.optString(DIRECTION);
			if(TextUtils.isEmpty(direction)){
				// Falls back to the shorter key; if neither key exists this throws, so arg is
				// never read.
				direction = json.getString(DIRECT);
			}
			arg = json.getString(ARG);
			if(!TextUtils.isEmpty(arg))
			resultCode = json.getJSONObject(ARG).optInt(RESULTCODE, -2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public boolean isUnavailable() {
		return TextUtils.isEmpty(sendId) || TextUtils.isEmpty(recvId) || TextUtils.isEmpty(cmd)
				|| TextUtils.isEmpty(direction);
	}

}
