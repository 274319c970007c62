/*
 * Checked exception offering the four standard Throwable constructor forms: no arguments, a
 * message, a wrapped cause, or both.
 */
package com.ibm.rcp.composite.container.core;

/**
 * The AppContainer exception is a simple wrapper exception class.
 * 
 */
public class AppContainerException extends Exception {

	private static final long serialVersionUID = -4465148812111166507L;

	public AppContainerException() {
		super();
	}

	public AppContainerException(String message) {
		super(message);
	}

	/**
	 * With only a cause, Throwable sets the message to the cause's toString(), or to null when the
	 * cause is null.
	 */
	public AppContainerException(Throwable cause) {
		super(cause);
	}

	public AppContainerException(String message, Throwable cause) {
		super(message, cause);
	}

}
