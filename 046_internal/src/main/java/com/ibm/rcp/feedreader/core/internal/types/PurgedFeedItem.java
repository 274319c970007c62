/*
 * Pairs a subscription key with an item key to identify one purged feed item. Both keys are set
 * through the two-argument constructor or through the setters, with no checks, so either may be
 * null.
 */
package com.ibm.rcp.feedreader.core.internal.types;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItemKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgedFeedItem;

public class PurgedFeedItem implements IPurgedFeedItem
{
	private IFeedItemKey _itemKey = null;
	private IFeedSubscriptionKey _subscriptionKey = null;
	
	/**
	 * Leaves both keys null until setSubscriptionKey and setItemKey are called.
	 */
	public PurgedFeedItem()
	{
	}

	public PurgedFeedItem(IFeedSubscriptionKey subscriptionKey, IFeedItemKey itemKey)
	{
		_subscriptionKey = subscriptionKey;
		_itemKey = itemKey;
	}
	
	public IFeedItemKey getFeedItemKey()
	{
		return _itemKey;
	}

	public IFeedSubscriptionKey getSubscriptionKey()
	{
		return _subscriptionKey;
	}

	public void setItemKey(IFeedItemKey key)
	{
		_itemKey = key;
	}

	public void setSubscriptionKey(IFeedSubscriptionKey key)
	{
		_subscriptionKey = key;
	}
}
