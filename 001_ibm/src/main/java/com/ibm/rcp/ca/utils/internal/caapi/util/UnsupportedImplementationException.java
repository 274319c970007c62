package com.ibm.rcp.ca.utils.internal.caapi.util;

/**
 * Thrown when a model object is not of the implementation this package writes.
 */
public class UnsupportedImplementationException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedImplementationException() {
		super();
	}
}
