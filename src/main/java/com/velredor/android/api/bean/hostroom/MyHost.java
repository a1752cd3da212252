/*
 * Public fields with getters and no setters, so its values are set on the fields directly;
 * deviceName and devName are separate fields, each with its own getter.
 */
package com.velredor.android.api.bean.hostroom;

/**
 * The host as its SearchHost reply describes it.
 */
public class MyHost {

	public String	deviceId;
	public String	deviceIp;
	public String	deviceName;
	public String	devName;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDevName() {
		return devName;
	}
}
