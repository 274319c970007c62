package com.ibm.xsp.page;

import com.ibm.xsp.FacesExceptionEx;

/**
 * Thrown when a page of the page runtime cannot be loaded or served.
 */
public class FacesPageException extends FacesExceptionEx {
	private static final long serialVersionUID = 1L;

	public FacesPageException(String message, Throwable cause) {
		super(message, cause);
	}

	public FacesPageException(String message) {
		super(message);
	}

	public FacesPageException(Throwable cause) {
		super(cause);
	}
}
