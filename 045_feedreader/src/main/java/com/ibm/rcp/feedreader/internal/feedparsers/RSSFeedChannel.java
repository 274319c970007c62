/*
 * Wraps a parsed Feed as a channel and converts its news items into RSS item objects on request.
 * The feed goes to the superclass constructor and is read back through the inherited _feed field.
 * A logger shared by all instances is created on first use and only reports failures.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.magnolia.rss.model.Feed;
import com.ibm.magnolia.rss.model.NewsItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IRSSFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IRSSFeedItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

/**
 * <p>This class implements IRSSFeedChannel</p> 
 * 
 * 
 */
public class RSSFeedChannel extends FeedChannel implements IRSSFeedChannel {
	private static final String CLASS_NAME = RSSFeedChannel.class
			.getName();

	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RSSFeedChannel.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	

	protected RSSFeedChannel(Feed feed) {
		super(feed);

	}	

	public IRSSFeedItem[] getRSSItems() {	
		// Stays null when the feed has no items or conversion fails, so callers get null rather
		// than an empty array.
		IRSSFeedItem[] items = null;
		try {
			NewsItem[] newsItems = _feed.getItems();
			if (newsItems != null && newsItems.length > 0) {
			 
				items = new RSSFeedItem[newsItems.length];
				for (int i = 0; i < newsItems.length; i++) {
					// An element can be null, because newsItemToRSSFeedItem returns null when
					// building the item throws.
					items[i] = RSSFeedItem.newsItemToRSSFeedItem(newsItems[i]);
				}
			}
		} catch (Exception e) {			
			getLogger().printStackTrace(CLASS_NAME, "getItems",
					e);
		}
		return items;
	}	
}
