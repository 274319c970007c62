// Stands in for com.ibm.wps.app.exceptions.CompositeApplicationException of the portal
// composite-application client API, which no registry serves: the checked exception of that API.
package com.ibm.wps.app.exceptions;

public class CompositeApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CompositeApplicationException() {
		super();
	}

	public CompositeApplicationException(String message) {
		super(message);
	}

	public CompositeApplicationException(Throwable cause) {
		super(cause);
	}

	public CompositeApplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
