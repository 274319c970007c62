package com.ibm.rcp.database.core;

/**
 * Exception thrown if processing of delegate task fails
 */
public class DatabaseTaskException extends Exception {

	/**
	 * version of class
	 */
	private static final long serialVersionUID = 3258133548434011442L;

	/**
	 * Create a new exception
	 * @param message message
	 * @param e source exception
	 */
	public DatabaseTaskException(String message, Throwable e) {
		// Keeps the cause so the underlying failure appears in the chained stack trace.
		super(message, e);
	}

}
