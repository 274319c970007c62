package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;
import java.util.Date;

/**
 * Representation of an feedChannel for display to the user
 * @see IFeedItem
 */
public interface IFeedChannel
{
	/**
	 * Gets the title of the feedChannel.
	 *
	 * @return The feed title
	 */
	public String getTitle();

	/**
	 * Gets the linkURL for the
	 * feedChannel.
	 *
	 * @return The linkURL.
	 */
	public URL getLinkUrl();

	/**
	 * Gets the description of the for the
	 * feedChannel.
	 *
	 * @return The feedChannel description
	 */
	public String getDescription();

	/**
	 * Gets the feeds url for the feedChannel.
	 *
	 * @return The URL of the feed
	 */
	public URL getFeedUrl();
	
	/**
	 * Gets the RSS channel language.
	 *
	 * @return The channel language
	 */
	public String getLanguage();
	
	/**
	 * Gets the RSS channel publishedDate.
	 *
	 * @return The channel publishedDate
	 */
	public Date getPublishedDate();

	/**
	 * Gets the itemCount for the
	 * feedChannel.
	 * <p><b>NOTE:</b> This is only the count of items in the
	 * in-memory model of the feedChannel and not any offline storage
	 *
	 * @return The item count in the feedChannel.
	 */
	public long getItemCount();

	/**
	 * Returns the set of items included in the feed.
	 * <p><b>NOTE:</b> This is only the items in the in-memory
	 * model of the feedChannel and not any offline storage
	 *
	 * @return Feed items in the feed document
	 */
	public IFeedItem[] getItems();
}
