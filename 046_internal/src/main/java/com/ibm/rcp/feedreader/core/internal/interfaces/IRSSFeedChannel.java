package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Representation of an RSS feedChannel for display to the user
 * of the API.
 */
public interface IRSSFeedChannel extends IFeedChannel
{
	/**
	 * Returns the set of items included
	 * in the feed.
	 *
	 * @return Feed items in the feed document
	 */
	public IRSSFeedItem[] getRSSItems();
}
