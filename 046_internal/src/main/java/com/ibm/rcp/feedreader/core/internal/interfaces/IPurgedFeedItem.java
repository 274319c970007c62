package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Represents a feed item that has been purged.
 */
public interface IPurgedFeedItem extends IKeyedItem
{
	/**
	 * Gets the IFeedItemKey for this item.
	 *
	 * @return the feed item key
	 */
	public IFeedItemKey getFeedItemKey();
}
