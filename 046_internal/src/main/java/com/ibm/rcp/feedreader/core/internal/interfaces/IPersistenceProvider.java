package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Implements the offline persistence methods to persist subscription information.
 * The Persistence Provider is used by most other operation providers in order to obtain the information
 * to perform its operations.
 */
public interface IPersistenceProvider
{
	/**
	 * Determines if the feed content store method can store 
	 * unread marks.
	 *
	 * @return true if the implemented persistence supports storage of unread marks with the offline content.
	 */
	public boolean supportsUnreadMarks();

	/**
	 * Determines if the feed content store method can store 
	 * feed content age semantics or not.
	 *
	 * @return if the store supports age semantics
	 */
	public boolean supportsAgedContent();

	/**
	 * Saves a feed subscription object to offline storage.
	 *
	 * @param subscription The subscription or persistence handler
	 *
	 * @return true if the store succeeded.
	 */
	public boolean saveFeedSubscription(IFeedSubscription subscription);

	/**
	 * Deletes a feedSubscription from the offline store.
	 * <b>Note:</b>It is assumed that no new feed content from the subscription is 
	 * accessed prior to deletion of the offline storage.
	 *
	 * @param itemKey key of the item to be deleted
	 *
	 * @return true if the delete succeeded
	 */
	public boolean deleteFeedSubscription(IFeedSubscriptionKey itemKey);
	
	/**
	 * Gets an feedSubscription from the offline store by a feed subscription key.
	 *
	 * @param itemKey key of the item to be retrieved
	 *
	 * @return the feed subscription, or null if there is no subscription
	 */
	public IFeedSubscription getFeedSubscriptionByKey(IFeedSubscriptionKey itemKey);

	/**
	 * Gets all feedSubscriptions from the offline store.
	 *
	 * @return the feed subscriptions
	 */
	public IFeedSubscription[] getAllFeedSubscriptions();
	
	/**
	 * Stores an feed's content to the offline store. This may be overwriting an existing
	 * offline version or adding a new version.
	 *
	 * @param subscriptionKey The associated subscription or persistence handler key of the content
	 * @param feedChannel The channel source that needs to be persisted
	 * @param file The output file
	 * @param monitor For cancel monitor on all socket operations
	 * 
	 * @return The store operation response.
	 */
	public IPersistenceOperationSaveContentResponse saveFeedContent(IFeedSubscriptionKey subscriptionKey, IFeedChannel feedChannel, File file, IProgressMonitor monitor);
	
	/**
	 * Stores an feed's content to the offline store. This may be overwriting an existing
	 * offline version or adding a new version.
	 *
	 * @param subscriptionKey The associated subscription or persistence handler key of the content
	 * @param feedChannel The channel source that needs to be persisted
	 * @param file The output file
	 * @param activeContentSettings settings that describe filtering settings
	 * @param monitor For cancel monitor on all socket operations
	 * 
	 * @return The store operation response.
	 */
	public IPersistenceOperationSaveContentResponse saveFeedContent(IFeedSubscriptionKey subscriptionKey, IFeedChannel feedChannel, File file, IActiveContentSettings activeContentSettings, IProgressMonitor monitor);

	/**
	 * Stores a persisted favicon for a feedsubscription key.
	 *
	 * @param subscriptionKey Associated subscriptionKey of the favicon
	 * @param networkLocation The network location
	 *
	 * @return If the store was successful
	 */
	public boolean saveFeedFavoriteIcon(IFeedSubscriptionKey subscriptionKey, File networkLocation);

	/**
	 * Gets a persisted favicon for a feedsubscription key. If the icon doesn't exist,
	 * then this will return null.
	 *
	 * @param subscriptionKey Associated subscriptionKey of the favicon
	 *
	 * @return a File pointer to a persisted icon
	 */
	public File getFeedFavoriteIcon(IFeedSubscriptionKey subscriptionKey);

	/**
	 * Deletes all the offline feed content represented by a subscription key.
	 *
	 * @param subscriptionKey The associated subscription and previously stored content
	 *
	 * @return true if the operation succeeded
	 */
	public boolean deleteOfflineFeedContent(IFeedSubscriptionKey subscriptionKey);

	/**
	 * Gets the offline feed content stored for a subscription key.
	 *
	 * @param feedParser the parsing provider for the content
	 * @param subscriptionKey The associated subscription and previously stored content
	 * @param monitor progress monitor to determine when to cancel
	 *
	 * @return the feed items.
	 */
	public IFeedItem[] getOfflineFeedContentBySubscriptionKey(IFeedParsingProvider feedParser, IFeedSubscriptionKey subscriptionKey, IProgressMonitor monitor);

	/**
	 * Update the offline storage with new unread state for subsequent content views.
	 * This <b>must</b> contain <b>all values</b> for <b>all</b> subscriptions, and will override
	 * any existing unread marks in offline storage.
	 *
	 * @param unreadStateInformation the refactored list of content marks
	 *
	 * @return If the update succeeded
	 */
	public boolean updateUnreadMarks(IFeedContentViewItem[] unreadStateInformation);

	/**
	 * Purges the offline storage for a the specified subscription.
	 *
	 * @param subscriptions the subscription to limit content for
	 * @param maxItemsPerSubscription the maximum number of items to keep in any given subscription
	 * @param monitor a progress monitor which describes the completition progress of the content purging operation
	 * 
	 * @return the content purge operation response
	 */
	public IPurgeOperationResponse purgeOfflineContent(IFeedSubscription[] subscriptions, int maxItemsPerSubscription, IProgressMonitor monitor);
}
