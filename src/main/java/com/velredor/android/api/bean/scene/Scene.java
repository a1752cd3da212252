/*
 * Groups a named, numbered scene with its channel list and action list.
 */
package com.velredor.android.api.bean.scene;

import java.util.List;

/**
 * 情景模式的处理
 * 
 */

public class Scene {

	public String sceneName;
	public int sceneId;
	public List<Channel> channelList;
	public List<SceneAction> actionList;
}
