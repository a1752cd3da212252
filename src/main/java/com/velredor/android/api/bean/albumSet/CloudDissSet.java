/*
 * One entry of a GetDiss reply, filled by fastjson by field name; getters expose its name and
 * image.
 */
package com.velredor.android.api.bean.albumSet;

public class CloudDissSet {

	public String	dissId;
	public String	dissName;
	public String	imgUrl;

	public String getDissName() {
		return dissName;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
