/*
 * Network settings as strings (address, netmask, gateway, two DNS entries) plus an int autoSetIp.
 */
package com.velredor.android.api.bean;

public class ServerIpInfo {

	public int		autoSetIp;
	public String	address;
	public String	netmask;
	public String	gateway;
	public String	dns1;
	public String	dns2;

}
