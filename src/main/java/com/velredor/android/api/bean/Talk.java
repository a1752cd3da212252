/*
 * Holds a talk's int id, its name and a talkStat string.
 */
package com.velredor.android.api.bean;

public class Talk {

	public int		talkId;
	public String	talkName;
	public String	talkStat;

}
