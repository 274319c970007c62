package com.ibm.rcp.sync.manager.event.context;

/**
 * Context for error events.
 *
 */
public interface ErrorContext {

	/**
	 * Returns a message describing the error.
	 * @return a message describing the error
	 */
	public String getErrorMessage();
}
