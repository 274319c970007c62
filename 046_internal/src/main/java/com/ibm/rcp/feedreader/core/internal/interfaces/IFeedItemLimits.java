package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Holds information about maximum and minimum feed item limits and totals.
 */
public interface IFeedItemLimits
{
	/**
	 * Gets the minimum number of feed items for a given subscription.
	 *
	 * @return the minimum number of feed items for a given subscription
	 */
	public int getMinFeedItemLimit();

	/**
	 * Gets the maximum number of feed items for a given subscription.
	 *
	 * @return the maximum number of feed items for a given subscription
	 */
	public int getMaxFeedItemLimit();
}
