/*
 * Stands for one feed subscription in a subscription view by holding only its key and the ID of
 * the model adapter instance that owns it. Equality and hashing use the key alone, so two items
 * with the same key but different adapter IDs are equal. getAdapter fetches the subscription
 * afresh from that model adapter on every call and returns its title, its feed URL or the
 * subscription itself.
 */
package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.net.URL;

public class FeedSubscriptionViewItem implements IFeedSubscriptionViewItem {
	private IFeedSubscriptionKey	_key 					= null;
	private String					_adapterInstanceID		= null;  // needed to load the subscription from getAdapter();
	private static final String		CLASS_NAME				= FeedSubscriptionViewItem.class.getName();
	private static LoggingHelper	_loggingHelper			= null;
	

	/**
	 * Method getLogger.
	 * @return LoggingHelper
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedSubscriptionViewItem.class.getPackage().getName());
		}

		return _loggingHelper;
	}

	/**
	 * Constructor for FeedSubscriptionViewItem.
	 * @param subKey IFeedSubscriptionKey
	 * @param adapterInstanceID String - used in order to retrieve the feed subscription obj.
	 */
	
	public FeedSubscriptionViewItem(IFeedSubscriptionKey subKey, String adapterInstanceID) {
		_key = subKey;
		_adapterInstanceID = adapterInstanceID;
	}

	
	//////////////////////////////////////////////////////////////////////////
	//////////////// OBJECT ACCESSORS                             ////////////
	//////////////////////////////////////////////////////////////////////////

	

	/*
	 * @see IFeedSubscriptionViewItem#getSubscriptionKey()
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
		    // Calls toString on the key, so a null key throws; the exception is logged and the
		    // buffer, created just before, is returned empty.
		    if (getSubscriptionKey().toString() != null) {
		        buffer.append("Sub key = "); //$NON-NLS-1$
			    buffer.append(getSubscriptionKey().toString());
			    buffer.append("\n");  //$NON-NLS-1$
		    }
		    if (_adapterInstanceID != null) {
		        buffer.append("Adapter Instance = "); //$NON-NLS-1$
			    buffer.append(_adapterInstanceID);
			    buffer.append("\n");  //$NON-NLS-1$
		    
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
		IFeedSubscriptionViewItem subViewItemToCompare = null;
		
		try {
			if (obj == null) {
				return false;
			}
			
			// Returns true for the same object before the key is touched, even when the key is
			// null.
			if (obj == this) {
				return true;
			}
			
			if (!(obj instanceof IFeedSubscriptionViewItem)) {
				return false;
			}
			
			subViewItemToCompare = (IFeedSubscriptionViewItem)obj;
			if (!(_key.equals(subViewItemToCompare.getSubscriptionKey()))) {
				return false;
			}
			return true;
		}  catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "equals", e);  //$NON-NLS-1$
		}	
		
		return false;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Matches equals, which looks only at the key; a null key hashes to 0.
		return (_key == null) ? 0 : _key.hashCode();
	}
	
	public Object getAdapter(Class adapter) {
		IFeedSubscription sub = null;
		com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter ma = null;
		ModelAdapterFactory maFactory = new ModelAdapterFactory();
		Object retObj = null;
		
		try {
			if (adapter == null) {
				return null;
			}
		
			// The lookup runs before the type check, so even an unsupported adapter type costs a
			// factory lookup; a subscription that is not found makes the String and URL cases
			// throw, which is logged and returns null, while the IFeedSubscription case returns
			// null directly.
			ma = maFactory.getModelAdapter(_adapterInstanceID);
			sub = ma.getFeedSubscriptionbyKey(getSubscriptionKey());		
			if ((adapter == String.class) ) {
				return sub.getTitle();
			} else if ((adapter == URL.class) ) {
				return sub.getFeedURL();
			} else if (adapter == IFeedSubscription.class) {
		        // Only this case reaches the final return; the String and URL cases return early
		        // and unsupported types return null.
		        retObj = sub;
			} else {
				return null;
			}
		}  catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getAdapter", e);  //$NON-NLS-1$
		}	
		return retObj;
		
	}

}
