/*
 * Pairs one feed item with the key of the subscription it belongs to and the ID of the model
 * adapter instance that holds that subscription, for use as an element in feed content views. Two
 * items are equal when both the subscription key and the feed item key match, and hashCode mixes
 * the same two keys, so equal items hash alike. getAdapter turns the item into its title, its link
 * URL, the item itself, or the owning subscription, which is fetched on demand from the model
 * adapter named by the stored ID.
 */
package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.net.URL;

public class FeedContentViewItem implements IFeedContentViewItem {
	private IFeedItem				_feedItem 				= null;
	private IFeedSubscriptionKey	_key 					= null;
	private String					_adapterInstanceID		= null;  // needed to load the subscription from getAdapter();
	private static final String		CLASS_NAME				= FeedContentViewItem.class.getName();
	/**
	 * Shared by all instances and created on first use by getLogger, so no logger is built until
	 * something is logged.
	 */
	private static LoggingHelper	_loggingHelper			= null;
	

	/**
	 * Method getLogger.
	 * @return LoggingHelper
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedContentViewItem.class.getPackage().getName());
		}

		return _loggingHelper;
	}

	/**
	 * Constructor for FeedContentViewItem.
	 * @param feedItem IFeedItem - the internal feed item
	 * @param subKey IFeedSubscriptionKey
	 * @param adapterInstanceID String - used in order to retrieve the feed subscription obj.
	 */
	
	public FeedContentViewItem(IFeedItem feedItem, IFeedSubscriptionKey subKey, String adapterInstanceID) {
		_feedItem = feedItem;
		_key = subKey;
		_adapterInstanceID = adapterInstanceID;
	}

	
	//////////////////////////////////////////////////////////////////////////
	//////////////// OBJECT ACCESSORS                             ////////////
	//////////////////////////////////////////////////////////////////////////
	/*
	 * @see IFeedContentViewItem#getFeedItem()
	 */
	public IFeedItem getFeedItem() {
		return _feedItem;
	}

	/*
	 * @see IFeedContentViewItem#getSubscriptionKey()
	 */
	public IFeedSubscriptionKey getSubscriptionKey() {
		return _key;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//////////////// Overrides                                    ///////////
	//////////////////////////////////////////////////////////////////////////

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = null;
		try { 
		    buffer = new StringBuffer();
		    // The key line is written only when a key is present; a missing feed item leaves the
		    // key line alone in the result.
		    if (getSubscriptionKey() != null) {
		        buffer.append("Sub key = "); //$NON-NLS-1$
			    buffer.append(getSubscriptionKey().toString());
			    buffer.append("\n");  //$NON-NLS-1$
		    }
			if (getFeedItem() != null) {
				buffer.append(getFeedItem().toString());
			}
		}  catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "toString", e);  //$NON-NLS-1$
		}	
		return buffer.toString();
		
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		IFeedContentViewItem objToCompare = null;
		
		try {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof IFeedContentViewItem)) {
				return false;
			}
			
			objToCompare = (IFeedContentViewItem)obj;
			// Compares the subscription key first, then the feed item keys; a null key or feed
			// item on either side throws inside the try, which is logged and ends in false.
			if (getSubscriptionKey().equals(objToCompare.getSubscriptionKey())) {
				if (_feedItem.getFeedItemKey().equals(objToCompare.getFeedItem().getFeedItemKey())) {
					return true;
				}
			}
		}  catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "equals", e);  //$NON-NLS-1$
		}	
		
		return false;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Starts at 17 and folds in each non-null key with factor 31, e.g. key hashes 5 and 2 give
		// 31*17+5 = 532, then 31*532+2 = 16494.
		int result = 17;
		if (getSubscriptionKey() != null) {
			result = 31 * result + getSubscriptionKey().hashCode();
		}
		if (_feedItem != null && _feedItem.getFeedItemKey() != null) {
			result = 31 * result + _feedItem.getFeedItemKey().hashCode();
		}
		return result;
	}
	
	public Object getAdapter(Class adapter) {
		com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter ma = null;
		ModelAdapterFactory maFactory = new ModelAdapterFactory();
		Object retObj = null;

		try {
			if (adapter == null) {
				return null;
			}
			if ((adapter == String.class) ) {
				return _feedItem.getTitle();
			} else if ((adapter == URL.class) ) {
				return _feedItem.getLinkURL();
			} else if ((adapter == IFeedSubscription.class) ) {
				// The subscription is not held here; each request looks up the model adapter by
				// the stored instance ID and asks it for the subscription with this item's key.
				ma = maFactory.getModelAdapter(_adapterInstanceID);
		        retObj = ma.getFeedSubscriptionbyKey(getSubscriptionKey());
			} else if (adapter == IFeedItem.class) {
		        retObj = _feedItem;
			} else {
				return null;
			}
		}  catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getAdapter", e);  //$NON-NLS-1$
		}	
		return retObj;
		
	}

}
