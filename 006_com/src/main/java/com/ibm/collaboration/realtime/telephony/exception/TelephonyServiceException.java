package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Thrown when a telephony service cannot carry out a request.
 */
public class TelephonyServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public TelephonyServiceException(String message) {
		super(message);
	}

	public TelephonyServiceException(Throwable cause) {
		super(cause);
	}
}
