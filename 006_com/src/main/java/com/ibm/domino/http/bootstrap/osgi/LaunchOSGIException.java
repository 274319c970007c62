package com.ibm.domino.http.bootstrap.osgi;

/**
 * A runtime exception indicating something unexpected happened when launching OSGI.
 *
 */
public class LaunchOSGIException extends RuntimeException {

	/**
	 * A fixed serialVersionUID keeps the serialized form of this exception compatible across
	 * builds.
	 */
	private static final long serialVersionUID = 2384768025603920619L;

	public LaunchOSGIException() {
	}

	/**
	 * @param message
	 */
	public LaunchOSGIException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public LaunchOSGIException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public LaunchOSGIException(String message, Throwable cause) {
		super(message, cause);
	}

}
