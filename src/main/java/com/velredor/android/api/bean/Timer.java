/*
 * Timer entry read by fastjson: an enable string, name and id, schedule fields such as circleDay,
 * specialDate and preSetTime, an action name and the attached media.
 */
package com.velredor.android.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Timer {

	public String	timerEnable;
	public String	timerName;
	public int		timerId;
	public int		circleDay;
	public int		remainTime;
	public String	specialDate;
	public String	preSetTime;
	public String	actionName;

	/**
	 * fastjson maps the JSON key media onto this field, so that object is parsed as a Music.
	 */
	@JSONField(name = "media")
	public Music	music;

	@Override
	public String toString() {
		return "Timer{timerEnable='" + timerEnable + "', timerName='" + timerName + "', timerId=" + timerId + ", circleDay=" + circleDay + ", remainTime='" + remainTime + "', specialDate='" + specialDate + "', preSetTime='" + preSetTime + "', actionName='" + actionName + "', music=" + music + "}";
	}

}
