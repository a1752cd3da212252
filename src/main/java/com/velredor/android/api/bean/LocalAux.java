/*
 * Media subtype whose constructor tags every instance with the source string localAux, alongside
 * auxId and auxMid.
 */
package com.velredor.android.api.bean;

public class LocalAux extends Media {

	public String	auxId	= null;
	public String	auxMid	= null;

	public LocalAux() {
		mediaSrc = "localAux";
	}

}
