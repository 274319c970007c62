/*
 * Builds an RSS item from a NewsItem by copying its link, description, title, category and publish
 * date into fields inherited from FeedItem. Callers go through the static factory, since the
 * constructor is private. Conversion problems are logged rather than thrown.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.magnolia.rss.model.NewsItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IRSSFeedItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.net.URL;
import java.util.Date;
import java.util.logging.Level;

public class RSSFeedItem extends FeedItem implements IRSSFeedItem {
	private static final String CLASS_NAME = RSSFeedItem.class.getName();
	
	private static LoggingHelper _loggingHelper = null;
	
	private static LoggingHelper getLogger() {
		if(_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RSSFeedItem.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	
	public static IRSSFeedItem newsItemToRSSFeedItem(NewsItem item) {
		RSSFeedItem rssItem = null;
		
		try {		
			rssItem = new RSSFeedItem(item);
		} catch (Exception e) {			
			getLogger().printStackTrace(CLASS_NAME, "newsItemToFeedItem", e);
		}	
		return rssItem;
	}

	private RSSFeedItem(NewsItem item) {	
		try {
			
			// A link that cannot be parsed as a URL leaves _linkURL unset. The stack trace is
			// logged only at FINEST level, and the remaining fields are still copied.
			if(item.getLink() != null){
				 
				try {
					_linkURL = new URL(item.getLink());
				} catch(Exception e) {
					if(getLogger().isLoggable(Level.FINEST)) {
						getLogger().printStackTrace(CLASS_NAME, "RSSFeedItem", e);
					}
				}
			}			
			_description = item.getDescription();
			_title = item.getTitle();
			_category = item.getCategory();
			
			// A missing publish date is replaced by the current time at the moment the item is
			// built.
			if(item.getPublishDate() == null) {
				_pubDate = new Date();
			} else {
				_pubDate = item.getPublishDate();
			}
			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "RSSFeedItem",
					e);
		}
		
	}
}
