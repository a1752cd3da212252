/*
 * Plain data holder pairing a numeric province code with its name.
 */
package com.velredor.android.api.bean.fm;

/**
 *  省的模型
 */
public class Province {
	
	public int provinceCode;
	public String provinceName;

}
