package com.ibm.rcp.offline.internal.util.alerts.exception;

/**
 * This exception is thrown by a listener to cancel an alert event.
 */
public class AlertEventCancelledException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * When thrown from handleAlert during synchronous dispatch, this stops delivery to the
	 * remaining listeners.
	 */
	public AlertEventCancelledException() {
	}
}
