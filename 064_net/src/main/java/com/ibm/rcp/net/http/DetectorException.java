package com.ibm.rcp.net.http;

/**
 * A session timeout detector could not decide on a response.
 */
public class DetectorException extends Exception {
	private static final long serialVersionUID = 1L;

	public DetectorException(String message) {
		super(message);
	}
}
