/*
 * Media subtype tagged with the source string localFm, carrying fmId, fmMid, freq and freqName
 * strings, all null by default.
 */
package com.velredor.android.api.bean;

public class LocalFm extends Media {

	public String	fmId		= null;
	public String	fmMid		= null;
	public String	freq		= null;
	public String	freqName	= null;

	public LocalFm() {
		mediaSrc = "localFm";
	}
}
