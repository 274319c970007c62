package com.ibm.rcp.offline.api.exception;

/**
 * The <code>OfflineException</code> is thrown if an error occurs within
 * the Offline interfaces and APIs.
 */
public class OfflineException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the cause unset so a caller can attach one afterwards through initCause.
	 */
	public OfflineException() {
		super();
	}

	public OfflineException(String message, Throwable cause) {
		super(message, cause);
	}

	public OfflineException(String message) {
		super(message);
	}

	public OfflineException(Throwable cause) {
		super(cause);
	}
}
