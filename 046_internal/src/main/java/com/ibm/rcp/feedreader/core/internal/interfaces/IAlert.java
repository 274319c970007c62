package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface for an alerts item.
 * This provides a formatted alert message for the implementer
 * to send whatever represents an alert in its implementation.
 */
public interface IAlert
{
	/**
	 * Gets a message that is suitable for presentation
	 * to the user.
	 *
	 * @return alert message
	 */
	public String getMessage();
}
