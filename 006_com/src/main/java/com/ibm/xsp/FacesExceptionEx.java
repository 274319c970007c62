package com.ibm.xsp;

import javax.faces.FacesException;

/**
 * A faces exception of the page runtime; its message may come from a cause alone.
 */
public class FacesExceptionEx extends FacesException {
	private static final long serialVersionUID = 1L;

	public FacesExceptionEx(String message, Throwable cause) {
		super(message, cause);
	}

	public FacesExceptionEx(String message) {
		super(message);
	}

	public FacesExceptionEx(Throwable cause) {
		super(cause);
	}
}
