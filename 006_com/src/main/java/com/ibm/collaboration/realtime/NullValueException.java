package com.ibm.collaboration.realtime;

/**
 * Thrown when a null value is put where only values are allowed.
 */
public class NullValueException extends Exception {
	private static final long serialVersionUID = 1L;

	public NullValueException() {
		super();
	}
}
