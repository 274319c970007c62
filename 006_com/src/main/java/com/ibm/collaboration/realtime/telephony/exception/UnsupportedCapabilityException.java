package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Thrown when a telephony service is asked for a capability it does not have.
 */
public class UnsupportedCapabilityException extends TelephonyServiceException {
	private static final long serialVersionUID = 1L;

	public UnsupportedCapabilityException(String message) {
		super(message);
	}
}
