package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Any item that has an associated SubscriptionKey.
 */
public interface IKeyedItem
{
	/**
	 * Gets the Subscription Key that
	 * this item belongs to.
	 *
	 * @return the subscription key
	 */
	public IFeedSubscriptionKey getSubscriptionKey();
}
