/*
 * One named action with an id, a channel list and an argument string.
 */
package com.velredor.android.api.bean.scene;

import java.util.List;

/**
 * 情景模式动作
 * 
 */

public class SceneAction {

	public String actionName;
	public int actionId;
	public List<Channel> channelList;
	public String arg;
}
