/*
 * Plain holder of a timerEnable string plus two ints, delayCloseAfterTimes and remainTime.
 */
package com.velredor.android.api.bean;

public class DelayClose {

	public String	timerEnable;
	public int		delayCloseAfterTimes;
	public int		remainTime;
}
