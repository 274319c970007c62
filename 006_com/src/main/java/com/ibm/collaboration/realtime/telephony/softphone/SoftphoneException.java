package com.ibm.collaboration.realtime.telephony.softphone;

/**
 * Thrown when the softphone cannot carry out a request.
 */
public class SoftphoneException extends Exception {
	private static final long serialVersionUID = 1L;

	public SoftphoneException() {
		super();
	}

	public SoftphoneException(Throwable cause) {
		super(cause);
	}

	public SoftphoneException(String message, Throwable cause) {
		super(message, cause);
	}
}
