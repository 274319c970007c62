package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * Representation of a feedLink for display to the user of the API
 *
 */
 public interface IFeedLink
{
	/**
	 * Gets the a URL for the associated Link title.
	 * @return The feeds linkURL.
	 */
	public URL getLinkUrl();

	/**
	 * Gets an associated link title
	 *
	 * @return The feed title
	 */
	public String getLinkTitle();
}
