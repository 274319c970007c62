package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Thrown when the configuration of a telephony service is not valid.
 */
public class InvalidConfigurationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
