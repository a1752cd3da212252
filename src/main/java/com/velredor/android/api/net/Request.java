/*
 * Builds a JSON command envelope and sends it over TCP through SocketService. Callers set sendId,
 * recvId and ipAddress with the chained setters, optionally an arg object, then call sendTCP with
 * a command and extra args. consistJson merges those args into the arg object, wraps it with cmd,
 * both ids and the fixed request direction, then clears the arg object so the next send starts
 * empty.
 */
package com.velredor.android.api.net;

import android.text.TextUtils;

import com.velredor.android.api.BAException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public String sendId;
	public String recvId;
	public String ipAddress;
	private static String DIRECTION = "request";
	private String cmd;// 命令

	private JSONObject argJson;// arg参数

	public Request() {
	}

	public Request sendId(String sendId ){
		this.sendId = sendId;
		return this;
	}
	public Request ipAddress(String ipAddress){
		this.ipAddress = ipAddress;
		return this;
	}
	public Request recvId(String recvId){
		this.recvId = recvId;
		return this;
	}
	public Request setArgJson(JSONObject argJson){
		this.argJson = argJson;
		return this;
	}
	
	/**
	 * Wraps a single name/value pair in a new map, ready to pass as the q argument of sendTCP.
	 */
	public static Map<String, Object> argPut(String name, Object value) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(name, value);
		return args;
	}

	public String sendTCP(String cmd, Map<String, Object> q) throws JSONException, BAException {
		this.cmd = cmd;
		if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(recvId))
			throw new BAException("ip或recvid为empty");
		// Each read of the reply waits at most 5000 ms before failing.
		String rs = SocketService.sendTCP(ipAddress, consistJson(q), 5000);
		if (TextUtils.isEmpty(rs))
			throw new BAException("TCP返回empty");
		return rs;
	}

	/**
	 * json拼接
	 * 
	 * @param q
	 * @return
	 * @throws JSONException
	 */
	private String consistJson(Map<String, Object> q) throws JSONException {
		JSONObject jreq = new JSONObject();
		jreq.put(Response.CMD, cmd);
		jreq.put(Response.SEND_ID, sendId);
		jreq.put(Response.RECV_ID, recvId);
		jreq.put(Response.DIRECTION, DIRECTION);
		if (argJson == null) {
			argJson = new JSONObject();
		}
		if (q != null) {
			for (Map.Entry<String, Object> e : q.entrySet()) {
				// A map entry replaces any same-named key already set through setArgJson.
				argJson.put(e.getKey(), e.getValue());
			}
		}
		jreq.put(Response.ARG, argJson);
		argJson = null;
		return jreq.toString();
	}

}
