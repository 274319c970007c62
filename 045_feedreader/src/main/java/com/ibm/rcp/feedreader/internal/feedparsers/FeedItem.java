/*
 * Represents one feed entry, filled either from a parsed NewsItem through the static
 * newsItemToFeedItem factory or field by field through the public no-argument constructor and
 * setters. The NewsItem path copies link, text, category and author, and it puts the current time
 * in place of a missing publish date while setting the missing-date flag. Besides content, the
 * item carries reader state: a read flag, a persisted timestamp, a subscription key and an item
 * key derived lazily from the title. equals compares items by link and description, and toString
 * lists the set fields for logging.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.magnolia.rss.model.NewsItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IAuthor;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItemKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.FeedItemKey;

import java.net.URL;
import java.util.Date;
import java.util.logging.Level;

/**
 * <p>The FeedItem is an implementation of a IFeedItem interface
 * <p>
 * 
 */
public class FeedItem implements IFeedItem {
	protected String _description = null;
	protected String _title = null;
	protected String _category = null;
	protected Date _pubDate = null;
	protected IAuthor _author = null;
	protected long _datePersisted = 0;
	protected URL _linkURL = null;
	protected boolean _itemRead = false;
	protected IFeedItemKey _itemKey = null;
	protected IFeedSubscriptionKey _subKey = null;
	/**
	 * True when the source NewsItem had no publish date and _pubDate holds the construction time
	 * instead.
	 */
	protected boolean _missingDate = false;
	private static final String CLASS_NAME = FeedItem.class.getName();
	private static LoggingHelper _loggingHelper = null;
	private static LoggingHelper getLogger(){
		if (_loggingHelper == null){
			_loggingHelper = new LoggingHelper(RSSFeedItem.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Wraps the private constructor, logging any exception and returning null in that case.
	 */
	public static IFeedItem newsItemToFeedItem(NewsItem newsItem){
		FeedItem item = null;
		try{
			item = new FeedItem(newsItem);
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "newsItemToFeedItem", e);
		}
		return item;
	}
	
	/**
	 * All fields are copied inside one try block, so an exception part-way leaves the later fields
	 * at their null defaults and is only logged.
	 */
	private FeedItem(NewsItem newsItem){
		try{
			if (newsItem.getLink() != null){
				try{
					// A malformed link leaves _linkURL null, and the error is logged only when
					// FINEST logging is enabled.
					_linkURL = new URL(newsItem.getLink());
				} catch (Exception e){
					if (getLogger().isLoggable(Level.FINEST)){
						getLogger().printStackTrace(CLASS_NAME, "RSSFeedItem", e);
					}
				}
			} 
			_description = newsItem.getDescription();
			_title = newsItem.getTitle();
			_category = newsItem.getCategory();
			// Creates an Author even when the feed gives no name or email; toString then prints
			// neither author line.
			_author = new Author(newsItem.getAuthorName(), newsItem.getAuthorEmail());
			// Example: an entry with no date that is built at noon gets a noon publish date, and
			// isMissingDate returns true.
			if (newsItem.getPublishDate() == null){
				_missingDate = true;
				_pubDate = new Date();
			} else {
				_pubDate = newsItem.getPublishDate();
			}	
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "RSSFeedItem", e);
		}
	}
	
    /**
     * 
     * @param feedItem the feedItem to compare
     * @return true if this is considered equal to the supplied IFeedItem
     */
    public boolean equals(IFeedItem feedItem){
    	// Returns true for the same object, or when both the link text and the description match
    	// ignoring case. Both branches below require these two, so the title never changes the
    	// outcome. A null link or description on this item gives false, and so does an exception
    	// such as a null link on the other item.
    	boolean status = false;
    	try{
    		if (feedItem == null){
    			return false;
    		}
    		if (this == feedItem){
    			return true;
    		}
    		// with equal titles, the links and descriptions must match as well
    		if (_title != null && _title.equalsIgnoreCase(feedItem.getTitle())){
    			if (_linkURL != null && _linkURL.toString().equalsIgnoreCase(feedItem.getLinkURL().toString())){
        			if (_description != null && _description.equalsIgnoreCase(feedItem.getDescripton())){
        				return true;
        			}  				
    			} 
    		} else {
    			// with differing titles, the descriptions and links must both match
    			if (_description != null && _description.equalsIgnoreCase(feedItem.getDescripton())){
        			if (_linkURL != null && _linkURL.toString().equalsIgnoreCase(feedItem.getLinkURL().toString())){
        				return true;
        			}
    			}
    		}
    	} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "equals", e);
		}
    	return status;
    }

	/**
	 * Creates an empty item whose fields are filled later through the setters.
	 */
	public FeedItem(){
		
	}
	
	public URL getLinkURL() {
		return _linkURL;
	}

	public String getDescripton() {
		return _description;
	}

	public String getTitle() {
		return _title;
	}

	public String getCategory() {
		return _category;
	}

	public Date getPublishedDate() {
		return _pubDate;
	}

	public IAuthor getAuthor() {
		return _author;
	}
	
	public boolean isMissingDate(){
		return _missingDate;
	}
	
	public void setMissingDate(boolean missingDate){
		_missingDate = missingDate;
	}

	public void setCategory(String category){
		_category = category;
	}
	
	public void setDescription(String description){
		_description = description;
	}
	public void setLinkURL(URL linkURL){
		_linkURL = linkURL;
	}
	
	public void setPublishedDate(Date date){
		_pubDate = date;
	}
	
	public void setTitle(String title){
		_title = title;
	}
	
	/**
	 * Writes one labelled line for each non-null field, leaves out the category, and ends with an
	 * empty line; an author whose name and email are null adds nothing.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		try{
			if (_title != null){
				buf.append("Item Title = " + _title);
				buf.append("\n");
			}
			if (_description != null){
				buf.append("Item description = " + _description);
				buf.append("\n");
			}
			if (_linkURL != null){
				buf.append("Item url = " + _linkURL.toString());
				buf.append("\n");
			}
			if (_pubDate != null){
				buf.append("Item date = " + _pubDate.toString());
				buf.append("\n");
			}
			if (_author != null){
				if (_author.getName() != null){
					buf.append("Author name = " + _author.getName());
					buf.append("\n");
				}
				if (_author.getEmailAddress() != null){
					buf.append("Author email = " + _author.getEmailAddress());
					buf.append("\n");
				}
			}
			
			buf.append("\n");
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "toString", e);
		}
		return buf.toString();
	}

	public boolean getItemRead() {
		return _itemRead;
	}

	public void setItemRead(boolean itemRead) {
		_itemRead = itemRead;
	}

	public void setFeedItemKey(IFeedItemKey itemKey) {
		_itemKey = itemKey;
	}

	/**
	 * Builds the key on first call from the decimal hash code of the title and caches it; for
	 * example title "a" has hash 97 and gives key string "97". Items with equal titles therefore
	 * get equal keys, and a later setTitle does not change a cached key. A null title leaves the
	 * key null until setFeedItemKey is called.
	 */
	public IFeedItemKey getFeedItemKey() {
		if (_itemKey == null){
			if (_title != null){
				String keyString = Integer.toString(_title.hashCode());
				_itemKey = FeedItemKey.fromString(keyString);
			}
		}
		return _itemKey;
	}

	public void setSubscriptionKey(IFeedSubscriptionKey subKey) {
		_subKey = subKey;
		
	}

	public IFeedSubscriptionKey getSubscriptionKey() {
		return _subKey;
	}

	public void setDatePersisted(long datePersisted) {
		_datePersisted = datePersisted;
	}

	public long getDatePersisted() {
		return _datePersisted;
	}

}
