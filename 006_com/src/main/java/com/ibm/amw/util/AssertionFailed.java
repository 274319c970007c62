package com.ibm.amw.util;

/**
 *  This class defines the exception thrown by an assertion that
 *  is in error.  This exception is a subclass of Error to
 *  indicate that this is an unrecoverable condition.
 * 
 */
public class AssertionFailed extends Error {
	/**
	 *  Create a new assertion exception with no message.
	 * 
	 */
	AssertionFailed() {
		// Constructors are package-private, so only this package can create the error.
		super("Assertion failed");
	}

	/**
	 *  Create a new assertion exception with a message.
	 * 
	 */
	AssertionFailed(String description) {
		// A description of "x > 0" yields the message "Assertion x > 0 failed".
		super("Assertion " + description + " failed");
	}
}
