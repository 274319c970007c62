package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Providers information on any given feed content from a specified subscription.
 */
public interface IFeedContentViewItem extends IViewItem
{
	/**
	 * Gets a FeedItem object.
	 *
	 * @return a feedItem object
	 */
	public IFeedItem getFeedItem();
}
