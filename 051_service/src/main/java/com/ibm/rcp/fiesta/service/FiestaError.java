package com.ibm.rcp.fiesta.service;

/**
 * Base of the errors handed to the listeners of Fiesta requests: it keeps the throwable that
 * stopped the request.
 */
public class FiestaError {
	private Throwable error;

	/**
	 * @param error
	 *            the throwable that caused the error, may be <code>null</code>
	 */
	public FiestaError(Throwable error) {
		this.error = error;
	}

	/**
	 * @return the throwable that caused the error, may be <code>null</code>
	 */
	public Throwable getError() {
		return error;
	}
}
