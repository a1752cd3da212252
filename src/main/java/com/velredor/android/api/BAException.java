package com.velredor.android.api;

/**
 * A request the host did not answer, or answered with a broken or refused reply.
 */
public class BAException extends Exception {

	public BAException(String message) {
		super(message);
	}
}
