package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Provides information on a particular persisted feed subscription.
 */
public interface IFeedSubscriptionViewItem extends IViewItem
{
}
