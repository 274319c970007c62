package com.ibm.collaboration.realtime;

/**
 * Thrown when a loader finds more than one object for what it was asked to load.
 */
public class AmbiguousLoadException extends Exception {
	private static final long serialVersionUID = 1L;

	public AmbiguousLoadException(String message) {
		super(message);
	}
}
