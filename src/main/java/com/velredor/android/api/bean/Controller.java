/*
 * Plain data holder for a controller's id, name and type strings plus an int num.
 */
package com.velredor.android.api.bean;

public class Controller {

	public String	id;
	public String	name;
	public String	type;
	public int		num;
}
