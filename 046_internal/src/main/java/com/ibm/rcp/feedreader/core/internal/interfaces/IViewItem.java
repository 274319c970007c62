package com.ibm.rcp.feedreader.core.internal.interfaces;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Any item that has an associated SubscriptionKey.
 */
 public interface IViewItem extends IAdaptable
{
	/**
	 * Gets the Subscription Key that
	 * this item belongs to.
	 *
	 * @return the subscription key
	 */
	public IFeedSubscriptionKey getSubscriptionKey();
}
