package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgedFeedItem;

import java.util.HashMap;

/**
 * This interface provides access to the feed content model data structures
 * and interacts with the ModelAdapter for content manipulation.
 * 
 */
public interface IFeedContentModel {

	/**
	 * Clear the content cache settings.
	 */
	public void clearContentCache();

	/**
	 * Return the unread items count from the content cache. This count is a
	 * sum of all items marked as unread from the cache matching the passed
	 * subscription key.
	 * 
	 * @param key
	 * @return int
	 */
	public int getUneadCountBySubscription(IFeedSubscriptionKey key);

	/**
	 * Add the content view item to the appropriate map and update the unread
	 * item count for this IFeedSubscriptionKey item.
	 * 
	 * @param feedContentViewItem
	 */
	public void addFeedViewItem(IFeedContentViewItem feedContentViewItem);

	/**
	 * Remove all the associated feed items with the passed key.
	 * 
	 * @param key
	 */
	public void removeItemsbySubscriptionKey(IFeedSubscriptionKey key);

	/**
	 * Refresh the online content for the selected subscriptions.
	 * 
	 * @param key
	 * @param showModal
	 */
	public void refreshSubscriptionContent(IFeedSubscriptionKey[] key,
			boolean showModal);

	/**
	 * Refresh all subscriptions.
	 * 
	 * @param showModal
	 */
	public void refreshAllSubscriptionContent(boolean showModal);

	/**
	 * Return the selected subscriptions
	 * 
	 * @return IFeedSubscriptionKey[]
	 */
	public IFeedSubscriptionKey[] getSelectedSubscriptions();

	/**
	 * Return the subscription items map.
	 * 
	 * @return HashMap
	 */
	public HashMap getSubscriptionItems();

	/**
	 * Read mark the passed content items and persist them.
	 * 
	 * @param items
	 */
	public void updateItems(IFeedContentViewItem[] items);

	/**
	 * Handles the selectionChanged event from the UI
	 * 
	 * @param selectionChanged
	 */
	public void handleSelectionChanged(ISelectionChanged selectionChanged);

	/**
	 * Purge the passed in purged content.
	 * 
	 * @param purgedFeedItems
	 */
	public void purgeContent(IPurgedFeedItem[] purgedFeedItems);
}
