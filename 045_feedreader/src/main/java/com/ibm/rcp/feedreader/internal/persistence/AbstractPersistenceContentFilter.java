package com.ibm.rcp.feedreader.internal.persistence;

import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentFilter;
import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentSettings;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.internal.feedparsers.FeedItem;

import java.util.logging.Level;

/**
 * Abstract base class for any persistency providers to implement the
 * content filtering activity
 */
public abstract class AbstractPersistenceContentFilter {

	/**
	 * Subclasses supply the filter; when getActiveContentFilter returns null, feed items pass
	 * through unchanged.
	 */
	private static final String CLASS_NAME = AbstractPersistenceContentFilter.class.getName();
	private static LoggingHelper _loggingHelper = null;

	/**
	 * @return logging helper instance
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(AbstractPersistenceContentFilter.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Sub classes provide the Active Content Filtering service.
	 * 
	 * @return instance of IActiveContentFilter, or null if none is available
	 */
    public abstract IActiveContentFilter getActiveContentFilter();
			
	/**
	 * Filters the feed item description by sanitizing.
	 * 
	 * @param  feedItem fully loaded feed item
	 * @param  filterSettings active content filter settings
	 */
    public void filterActiveContent(IFeedItem feedItem, IActiveContentSettings filterSettings){
		// Exceptions never reach the caller. A null feedItem, a filter failure or an item that is
		// not a FeedItem is logged, and the description is left as it was.
		String activeContentSanitizedDescription = null;
 		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "filterActiveContent");
			IActiveContentFilter filter = getActiveContentFilter();
			
			if(filter != null){
			    String description = feedItem.getDescripton();
			    if(description != null){
	                // The result is stored even when it is null, so a null from the filter clears
	                // the description; the message below only records that case.
	                activeContentSanitizedDescription = filter.filterHTML(description, filterSettings);
	                ((FeedItem)feedItem).setDescription(activeContentSanitizedDescription);
	                
	                if(activeContentSanitizedDescription == null && getLogger().isLoggable(Level.FINEST)){
			        	Object[] args = new Object[]{description};
	                    getLogger().logFinest(CLASS_NAME, "filterActiveContent", "The ACF service returned a null string when attempting to filter {0}", args);
			        }
              }else{
              	  if(getLogger().isLoggable(Level.FINEST)){
		                 getLogger().logFinest(CLASS_NAME, "filterActiveContent", "The description is null no need to filter content", null);
		        	}
              }
        }
		} catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "filterActiveContent", e);
		} finally{
			// Runs on every path, including the caught ones, so enter and exit traces always pair.
			getLogger().logTraceExit(CLASS_NAME, "filterActiveContent");
		}
    }
   
}
