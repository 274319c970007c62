package com.ibm.xsp.page;

/**
 * Exception thrown to indicate that a page was not modified.
 */
public class PageNotModifiedException extends FacesPageException {
	
	/**
	 * Changing this breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = 1L;

	public PageNotModifiedException(String message, Throwable cause) {
		super(message, cause);
	}

	public PageNotModifiedException(String message) {
		super(message);
	}

	public PageNotModifiedException(Throwable cause) {
		super(cause);
	}

}
