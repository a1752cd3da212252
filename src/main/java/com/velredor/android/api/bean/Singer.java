/*
 * Holds a singer's id, mid and name; toString prints all three in quotes.
 */
package com.velredor.android.api.bean;

public class Singer {

	public String	id;
	public String	mid;
	public String	name;

	@Override
	public String toString() {
		return "Singer{id='" + id + "', mid='" + mid + "', name='" + name + "'}";
	}

}
