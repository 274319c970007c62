package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;
import java.util.Date;

/**
 * Representation of a feedItem for display to the user
 * of the API.
 */
public interface IFeedItem extends IKeyedItem
{
	/**
	 * Gets the linkURL for the
	 * item.
	 *
	 * @return The feeds linkURL.
	 */
	public URL getLinkURL();

	/**
	 * Gets the description for the item.
	 *
	 * @return The item description.
	 */
	public String getDescripton();

	/**
	 * Gets the feed item's title.
	 *
	 * @return The feed item's title.
	 */
	public String getTitle();

	/**
	 * Gets an RSS category string.
	 * This does not imply that he first category, if more than one category exists.
	 *
	 * @return The feed item's category.
	 */
	public String getCategory();

	/**
	 * Gets the time / date that the feed item
	 * was published.  This is in RSSDate format.
	 *
	 * @return The time / date the item was published.
	 */
	public Date getPublishedDate();

	/**
	 * Gets the author of the
	 * feed item.
	 *
	 * @return The feed item's author
	 */
	public IAuthor getAuthor();

	/**
	 * Returns whether the item has no published date.
	 *
	 * @return Whether the item is missing date.
	 */
	public boolean isMissingDate();

	/**
	 * Sees if the feed items are the same.
	 *
	 * @param feedItem the feed item to compare with
	 * @return whether they are the same.
	 */
	public boolean equals(IFeedItem feedItem);
	
	/**
	 * Sets the flag if the item has been read.
	 *
	 * @param isRead is the item read
	 */
	public void setItemRead(boolean isRead);
	
	/**
	 * Gets the flag if the item has been read.
	 *
	 * @return is the item read
	 */
	public boolean getItemRead ();
	
	/**
	 * Gets the key associated with this feedItem.
	 *
	 * @return the key associated with this feed item.
	 */
	public IFeedItemKey getFeedItemKey();

	/**
	 * Gets the date the feed item was persisted.
	 *
	 * @return the datePersisted
	 */
	public long getDatePersisted();
}
