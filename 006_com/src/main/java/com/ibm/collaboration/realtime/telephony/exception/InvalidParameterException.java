package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Thrown when a telephony method is called with a missing or invalid argument.
 */
public class InvalidParameterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message);
	}
}
