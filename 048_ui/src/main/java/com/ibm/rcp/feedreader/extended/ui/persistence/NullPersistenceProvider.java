/*
 * Keeps feed subscriptions, their downloaded items and their favorite-icon files in three
 * in-memory hash maps, so nothing outlives the provider instance apart from icon files moved to
 * disk. Subscriptions are keyed by the subscription key object, while content and icons are keyed
 * by that key's toString() form; deleteFeedSubscription is the one method that clears all three
 * together. saveFeedContent stamps each newly stored item with a key made from the current time
 * and a running counter, then appends it to the subscription's list. The active content filter is
 * looked up lazily from a platform service and wrapped. Aging, unread marks, offline deletion and
 * purging are declined with false or null.
 */
package com.ibm.rcp.feedreader.extended.ui.persistence;

import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentFilter;
import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentSettings;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItemKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedParsingProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceOperationSaveContentResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgeOperationResponse;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.FeedItemKey;
import com.ibm.rcp.feedreader.internal.feedparsers.FeedItem;
import com.ibm.rcp.feedreader.internal.persistence.AbstractPersistenceContentFilter;
import com.ibm.rcp.feedreader.internal.persistence.ActiveContentSettings;
import com.ibm.rcp.feedreader.internal.persistence.FileUtils;
import com.ibm.rcp.feedreader.internal.persistence.PersistenceOperationSaveContentResponse;
import com.ibm.rcp.feedreader.internal.persistence.ServiceHelper;
import com.ibm.rcp.internal.security.auth.acf.ActiveContentFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The extended UI keeps its subscriptions and content in memory only, however
 * it is important to separate its data from persistence providers in the event
 * that something is persisted. Note that for this provider the application will
 * need some form of external support for persisting items across sessions.
 */
public class NullPersistenceProvider extends AbstractPersistenceContentFilter implements IPersistenceProvider {

	/**
	 * Collection of content (for simulating persistence content operations).
	 */
	private Map _feedContent = new HashMap(10);
	
	/**
	 * Collection of subscriptions (for simulating persistence content operations).
	 */
	private Map _feedSubscriptions = new HashMap(10);
	
	/**
	 * Collection of subscription icons (for simulating persistence content operations).
	 */
	private Map _feedSubscriptionIcons = new HashMap(10);
	
	/**
	 * Content filtering tool from the IBM RCP.
	 */
	private IActiveContentFilter _activeContentFilter = null;
	
	/**
	 * Counter for feed item keys.
	 */
	private long _itemCount = 0;
	
	/**
	 * Class name used for tracing.
	 */
	private static final String CLASS_NAME = NullPersistenceProvider.class.getName();
	/**
	 * Shared by every instance and created on the first getLogger call, so all providers log under
	 * the same package name.
	 */
	private static LoggingHelper _loggingHelper = null;
	/**
	 * Name given to each stored icon inside its subscription's own directory, so a subscription
	 * keeps at most one icon file on disk.
	 */
	private static final String FAVORITE_ICON_FILENAME = "favicon.ico";
	
    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#clearSubscriptionCache()
     */
	public void clearSubscriptionCache() {
		// Doesn't persist anything
	}
	
	/**
	 * Lazy creation without synchronization: two threads arriving together may each build a
	 * helper, and the last assignment wins, which is harmless because both are built from the same
	 * package name.
	 */
	private LoggingHelper getLogger() {
		if( _loggingHelper == null) {
			_loggingHelper = new LoggingHelper(NullPersistenceProvider.class.getPackage().getName());
		}
		return _loggingHelper;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#deleteFeedSubscription(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey)
     */
	public boolean deleteFeedSubscription(IFeedSubscriptionKey key) {
		// Assigned only when an icon is registered for this subscription, so it is read only
		// inside that branch.
		File contentFile = null;
		
		try {
			// Looks up the key object itself, so only a key that is equal (by its own equals and
			// hashCode) to one passed to saveFeedSubscription is found.
			if( !_feedSubscriptions.containsKey(key) )
				// Trying to delete a non-existant key
				return false;

			// Delete the subscription and associated icons
			_feedSubscriptions.remove(key);
			// Icons and content are stored under key.toString(), not under the key object, so the
			// string form must stay stable for these removals to find them.
			if( _feedSubscriptionIcons.containsKey(key.toString())) {
				contentFile = (File) _feedSubscriptionIcons.remove((key.toString()));
				// The map entry is removed before the file is touched, so a failed delete still
				// leaves the subscription without an icon entry.
				if( contentFile.exists() ) {
					contentFile.delete();
				}
			}
			// Remove cached items for this key
			_feedContent.remove(key.toString());
			
			// Reached only after the subscription, any icon and any cached item list have all been
			// removed.
			return true; 
		} catch( Exception e) {
			// Any exception is logged and reported as false instead of being thrown to the caller.
			getLogger().printStackTrace(CLASS_NAME, "deleteFeedSubscription", e);
			return false;
		}
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#deleteOfflineFeedContent(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey)
     */
	public boolean deleteOfflineFeedContent(IFeedSubscriptionKey key) {
		// Offline content is not deleted separately here; it is dropped only by
		// deleteFeedSubscription.
		return false;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#getAllFeedSubscriptions()
     */
	public IFeedSubscription[] getAllFeedSubscriptions() {
		// Left null when no subscriptions are stored, so callers get null rather than an empty
		// array.
		IFeedSubscription[] ret = null;
		
		try {
			if( _feedSubscriptions.size() > 0 ) { 
				// Copies the map values into a new typed array, with the order following the
				// HashMap and not the order of saving.
				ret = (IFeedSubscription[]) (_feedSubscriptions.values()).toArray(new IFeedSubscription[_feedSubscriptions.size()]);
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getAllFeedSubscriptions", e);
		}
		
		return ret;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#getFeedFavoriteIcon(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey)
     */
	public File getFeedFavoriteIcon(IFeedSubscriptionKey key) {
		// Stays null when the subscription has no icon entry or the lookup throws.
		File ret = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getFeedFavoriteIcon");
			// Icons are looked up by the key's string form, matching how saveFeedFavoriteIcon
			// stores them.
			if(_feedSubscriptionIcons.containsKey(key.toString()) ) {
				ret = (File) _feedSubscriptionIcons.get(key.toString());
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getFeedFavoriteIcon", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getFeedFavoriteIcon");
		}
		
		return ret;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#getFeedSubscriptionByKey(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey)
     */
	public IFeedSubscription getFeedSubscriptionByKey(IFeedSubscriptionKey key) {
		// Null is returned both for an unknown key and when the lookup throws.
		IFeedSubscription ret = null;
		
		try {
			if( _feedSubscriptions.containsKey(key)) {
				ret = (IFeedSubscription) _feedSubscriptions.get(key);
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getFeedSubscriptionByKey", e);
		}
		
		return ret;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#getOfflineFeedContentBySubscriptionKey(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedParsingProvider, com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey, org.eclipse.core.runtime.IProgressMonitor)
     */
	public IFeedItem[] getOfflineFeedContentBySubscriptionKey(IFeedParsingProvider provider, IFeedSubscriptionKey key,
			IProgressMonitor monitor) {
		// Null for a subscription that has never had content saved; the parsing provider and
		// monitor arguments are not consulted.
		IFeedItem[] ret = null;
		ArrayList items = new ArrayList(10);
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getOfflineFeedContentBySubscriptionKey");
			if(_feedContent.containsKey(key.toString())) {
				// Returns a new array over the stored item objects in the order they were
				// appended, so changes to an item are seen by the stored list.
				ret = (IFeedItem[])((ArrayList) _feedContent.get(key.toString())).toArray(new IFeedItem[0]);
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getOfflineFeedContentBySubscriptionKey", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getOfflineFeedContentBySubscriptionKey");
		}
		
		return ret;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#purgeOfflineContent(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription[], int, org.eclipse.core.runtime.IProgressMonitor)
     */
	public IPurgeOperationResponse purgeOfflineContent(IFeedSubscription[] subscriptions,
			int count, IProgressMonitor monitor) {
		// Not supported
		return null;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#saveFeedContent(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey, com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel, java.io.File, org.eclipse.core.runtime.IProgressMonitor)
     */
	public IPersistenceOperationSaveContentResponse saveFeedContent(IFeedSubscriptionKey key, IFeedChannel channel,
			File favicon, IProgressMonitor monitor) {
		// Delegates with a freshly built ActiveContentSettings and a NullProgressMonitor, so the
		// caller's monitor is not passed on.
		return saveFeedContent(key, channel, favicon, new ActiveContentSettings(), new NullProgressMonitor());
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#saveFeedContent(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey, com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel, java.io.File, com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentSettings, org.eclipse.core.runtime.IProgressMonitor)
     */
	public IPersistenceOperationSaveContentResponse saveFeedContent(
			IFeedSubscriptionKey key, IFeedChannel channel,
			File favicon, IActiveContentSettings settings, IProgressMonitor monitor) {
		// Stays null only if building the response throws; otherwise a response is returned whose
		// result is set true only when the channel had items.
		PersistenceOperationSaveContentResponse ret = null;
		IFeedItem[] items = null;
		ArrayList existingItems = null;
		// Becomes the stored list for a subscription seen for the first time; its initial capacity
		// of 30 only sizes the list.
		ArrayList newItems = new ArrayList(30);
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "saveFeedContent");
			ret = new PersistenceOperationSaveContentResponse();
			// A null channel or a channel without items returns the response with no items and
			// without a true result.
			if(channel != null && channel.getItems() != null ) {
				items = channel.getItems();
				if( items != null ) {
					// For a known key, only items that FeedItem.equals finds nowhere in the stored
					// list get a new item key and are appended. Saving the same channel twice
					// therefore stores its items once.
					if( _feedContent.containsKey(key.toString())) {
						// The stored list is grown in place, so arrays handed out earlier by
						// getOfflineFeedContentBySubscriptionKey are not affected.
						existingItems = (ArrayList) _feedContent.get(key.toString());
						for(int index = 0; index < items.length; index++) { 
							// Filtering runs before the duplicate check, so the comparison is made
							// against the filtered item, matching how stored items were filtered
							// when first saved.
							if( settings.getFilterActiveContent() ) {
								filterActiveContent(items[index], settings);
							}
							boolean stored = false;
							// Linear scan that stops at the first match; with n stored and m
							// incoming items this costs up to n times m equals calls.
							for(int i = 0; i < existingItems.size() && !stored; i++) {
								stored = ((FeedItem) existingItems.get(i)).equals(items[index]);
							}
							if( !stored ) {
								((FeedItem) items[index]).setFeedItemKey(FeedItemKey.fromString(Long.toString(new Date().getTime()) + "-" + _itemCount++));
								existingItems.add(items[index]);
							}
						}
					} else {
						// First save for this subscription: every item gets a key and is stored,
						// with no duplicate check within the channel itself.
						for(int index = 0; index < items.length; index++) { 
							// The counter is shared across all subscriptions, so keys stay
							// distinct across the whole provider instance.
							IFeedItemKey ikey = FeedItemKey.fromString(Long.toString(new Date().getTime()) + "-" + _itemCount++);
							((FeedItem) items[index]).setFeedItemKey(ikey);
							if( settings.getFilterActiveContent() ) {
								filterActiveContent(items[index], settings);
							}
							newItems.add(items[index]);
						}
						
						// Stored under the key's string form, the same form used by the lookup,
						// delete and icon methods.
						_feedContent.put(key.toString(), newItems);
					}
					// Returns every channel item, including ones skipped as already stored, which
					// keep whatever item key they already carried.
					ret.setItems(items);
					ret.setOperationResult(true);
				}
			}
		} catch( Exception e) {
			// An exception partway through leaves any items already appended in the stored list
			// and returns the response without a true result.
			getLogger().printStackTrace(CLASS_NAME, "saveFeedContent", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "saveFeedContent");
		}
		
		return ret;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#saveFeedFavoriteIcon(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey, java.io.File)
     */
	public boolean saveFeedFavoriteIcon(IFeedSubscriptionKey key, File favicon) {
		File storedFavicon = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "saveFeedFavoriteIcon");
			// Both branches end by storing the moved file under the key's string form; removing
			// first only clears the previous entry.
			if( _feedSubscriptionIcons.containsKey(key.toString()) ) {
				_feedSubscriptionIcons.remove(key.toString());
				// The stored value may be null when the move helper fails before it builds the
				// target file.
				storedFavicon = saveFeedFavoriteIcon2(key, favicon);
				_feedSubscriptionIcons.put(key.toString(), storedFavicon);
			} else {
				storedFavicon = saveFeedFavoriteIcon2(key, favicon);
				_feedSubscriptionIcons.put(key.toString(), storedFavicon);
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "saveFeedFavoriteIcon", e);
			// Only exceptions from this method itself reach here; the helper catches and logs its
			// own failures, so a failed move still reports true.
			return false;
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "saveFeedFavoriteIcon");
		}
		
		return true;
	}
	
	/**
	 * Moves the icon into the content directory under a subdirectory named after the key's string
	 * form, and returns the target file even when the rename failed.
	 */
	private File saveFeedFavoriteIcon2(IFeedSubscriptionKey key, File favicon) {
		File storedFavicon = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "saveFeedContent");
			
			// Root directory supplied by FileUtils; each subscription gets its own child directory
			// under it.
			File rootDir = FileUtils.getContentDirectory();

			// Move the favorite icon into this subscription's content directory
			// Make sure the directory for this subscription exists
			File subDir = new File(rootDir, key.toString());
			// mkdirs creates any missing parent directories too; its result is not checked, so a
			// failure shows up later as a failed rename.
			if (!subDir.exists()) {
				// We need to make this subscription's directory
				subDir.mkdirs();
			}
					
			// Every subscription uses the same file name, kept apart only by its directory.
			storedFavicon = new File(subDir, FAVORITE_ICON_FILENAME);
	
			// Now move the favorite icon file to the directory
			if ( storedFavicon.exists() ) {
				// If file already exists, delete it
				storedFavicon.delete();
			}
				
			// File.renameTo behaves differently across platforms and may fail when the target
			// exists or sits on another file system, which is why any old file is deleted first
			// and the result is checked.
			boolean flag = favicon.renameTo(storedFavicon);
	
			if (!flag) {
				// Both paths are converted to URL strings only to fill the two placeholders of the
				// log message.
				Object[] args = new Object[]{ favicon.toURI().toURL().toString(), storedFavicon.toURI().toURL().toString()};
				// Logged at finest level only; the caller still receives the target file, which
				// may not exist on disk.
				getLogger().logFinest(CLASS_NAME, "saveFeedFavoriteIcon", "Unable to rename content file from {0} to {1}", args);
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "saveFeedFavoriteIcon", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "saveFeedFavoriteIcon");
		}
		
		return storedFavicon;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#saveFeedSubscription(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription)
     */
	public boolean saveFeedSubscription(IFeedSubscription subscription) {
		// Every path of this method reports true, including one where an exception was logged.
		boolean ret = true;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "saveFeedSubscription");
			// The subscription is looked up by its key object, so a second save with an equal key
			// replaces the first entry.
			if( _feedSubscriptions.containsKey(subscription.getSubscriptionKey()) ) {
				_feedSubscriptions.remove(subscription.getSubscriptionKey());
				_feedSubscriptions.put(subscription.getSubscriptionKey(), subscription);
				return true;
			} else {
				_feedSubscriptions.put(subscription.getSubscriptionKey(), subscription);
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "saveFeedSubscription", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "saveFeedSubscription");
		}
		
		return ret;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#supportsAgedContent()
     */
	public boolean supportsAgedContent() {
		// Content is never aged, so callers should not expect older items to be dropped.
		return false;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#supportsUnreadMarks()
     */
	public boolean supportsUnreadMarks() {
		// Unread state is not tracked, so updateUnreadMarks has nothing to store.
		return false;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider#updateUnreadMarks(com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem[])
     */
	public boolean updateUnreadMarks(IFeedContentViewItem[] items) {
		// Always false, matching supportsUnreadMarks.
		return false;
	}

	 /**
     * Gets the currently configured active content filter.
     * 
     * @return The currently configured active content filter.
     */
    public IActiveContentFilter getActiveContentFilter(){

        // Holds the service object after its cast; it is wrapped once and then reached through the
        // cached field.
        ActiveContentFilter activeContentFilter = null;
        Object objResult = null;
        
        try {
			getLogger().logTraceEnter(CLASS_NAME, "getActiveContentFilter");
			// Cached after the first successful lookup; if the service is missing the field stays
			// null and the lookup is retried on the next call.
			if( _activeContentFilter == null) {
				// ServiceHelper looks the filter up by its class; a null result means no filter
				// service is available right now.
				objResult = ServiceHelper.getService(ActiveContentFilter.class);
		        if (objResult != null) {
		            activeContentFilter = (ActiveContentFilter)objResult;
		            // The API-based active content filter is found, wrap it to use it by the extended UI content filter
		            _activeContentFilter = new ExtendedUIContentFilter(activeContentFilter);
		        }
			}
		} catch( Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getActiveContentFilter", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getActiveContentFilter");
		}
        
		// May be null when no filter service was found, which callers must allow for.
		return _activeContentFilter;         
    }

}
