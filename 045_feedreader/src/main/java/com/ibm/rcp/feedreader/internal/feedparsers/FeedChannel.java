/*
 * Adapts a parsed Feed model object to the IFeedChannel interface by delegating each getter to the
 * wrapped Feed. String links are turned into URL objects on each call. News items are converted
 * one by one through FeedItem.newsItemToFeedItem, so every getItems call builds new FeedItem
 * objects. Failures in URL creation or item reading are logged and give a null result instead of
 * an exception. The constructor is protected, so instances come from this package or from
 * subclasses.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.magnolia.rss.model.Feed;
import com.ibm.magnolia.rss.model.NewsItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.net.URL;
import java.util.Date;

/**
 * <p>The FeedChannel is an implementation of a IFeedChannel interface
 * 
 */
public class FeedChannel implements IFeedChannel {
	protected Feed _feed = null;
	private static final String CLASS_NAME = FeedChannel.class.getName();
	private static LoggingHelper _loggingHelper = null;
	/**
	 * Creates the logger on first use; the field is static, so all channels share one helper.
	 */
	private LoggingHelper getLogger(){
		if (_loggingHelper == null){
			_loggingHelper = new LoggingHelper(RSSFeedChannel.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	protected FeedChannel(Feed feed){
		_feed = feed;
	}
	
	/**
	 * Returns 0, not an error, when the feed has no item array.
	 */
	public long getItemCount() {
		NewsItem [] newsItems = null;
		newsItems = _feed.getItems();
		if (newsItems == null){
			return 0;
		} else {
			return newsItems.length;
		}
	}

	public Date getPublishedDate() {
		return _feed.getPublishDate();
	}

	public String getTitle() {
		return _feed.getTitle();
	}

	/**
	 * Returns null when the feed has no link or the link text is not a valid URL; the parse error
	 * is only logged.
	 */
	public URL getLinkUrl() {
		URL url = null;
		try{
			if (_feed.getLink() != null){
				url = new URL(_feed.getLink());
			}
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "getLink", e);
		}
		return url;
	}

	public String getDescription() {
		return _feed.getDescription();
	}

	public String getLanguage() {
		return _feed.getLanguage();
	}

	/**
	 * Returns null, not an empty array, when the feed has no items or reading them throws, so
	 * callers must null-check the result.
	 */
	public IFeedItem[] getItems() {
		IFeedItem[] feedItems = null;
		NewsItem [] newsItems = null;
		try{
			newsItems = _feed.getItems();
			if (newsItems != null && newsItems.length > 0){
				feedItems = new FeedItem[newsItems.length];
				for (int i = 0; i < newsItems.length; i++){
					feedItems[i] = FeedItem.newsItemToFeedItem(newsItems[i]);
				}
			}
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "getItems", e);
		}
		return feedItems;
	}
	
	public URL getFeedUrl() {
		URL url = null;
		try{
			if (_feed.getUrl() != null){
				url = new URL(_feed.getUrl());
			}
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "getLink", e);
		}
		return url;
	}

}
