package com.velredor.android.api.bean;

/**
 * Base of everything a room plays; mediaSrc names the source and so the subclass.
 */
public class Media {

	public String	mediaSrc;
}
