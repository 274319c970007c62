package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * Interface for a subscription object
 * used to represent a feed subscription. A feed subscription
 * object is polled by the FE Core to retrieve the contents
 * of the feed.
 * <br><br>
 * Implementers of this interface should provide a
 * suitable constructor to create new feed subscriptions if possible, so that values
 * that the ISecurityProvider
 * knows about, say a credential name, is known to the
 * ISecurityProvider when getAllCredentials is called.
 */
public interface IFeedSubscription extends IKeyedItem
{
	/**
	 * Gets the user's title for the
	 * feed subscription.
	 *
	 * @return The subscription title
	 */
	public String getTitle();

	/**
	 * Gets the category that the feed was
	 * categorized under.
	 *
	 * @return The feed subscription's category.
	 */
	public String getCategory();

	/**
	 * Gets the URL for a feed representation.
	 *
	 * @return The feeds URL.
	 */
	public URL getFeedURL();

	/**
	 * Gets the updateSchedule for the subscription.
	 * <br><br>
	 * The updateSchedule represents the time interval 
	 * between checks to the feed URL to see if there has been
	 * new content.
	 *
	 * @return The updateSchedule
	 */
	public IContentUpdateSchedule	getUpdateSchedule();

	/**
	 * Gets the contentAge for the subscription.
	 * <br><br>.
	 * The contentAge represents the duration of time that  
	 * until a feed item is deemed "old".
	 *
	 * @return The contentAge
	 */
	public IContentAge getContentAge();

	/**
	 * This method should be implemented to
	 * return a date that represents the date time that
	 * the last poll was conducted to check for feed
	 * content, this date can be the same as the accessed date if
	 * that persistence method is used, but is no shorter then 
	 * a resolution of a day.
	 *
	 * @return polled Date in ticks
	 */
	public long getFeedLastPolledDate();

	/**
	 * Gets the feed's last modified date time as returned from the
	 * web server returned by The IFNoneMatchHeaderRule or the
	 * "Last Modified" field of the underlying filesystem
	 * if the feed resource is a file.
	 *
	 * @return The feed's last modified date time as returned from the web server.
	 */
	public long getFeedLastModfiedDate();

	/**
	 * Returns whether the subscription is secure.
	 * This should return true if a secure prefix is used e.g. HTTPS or FTPS or
	 * a secure scheme type. The method should be safe if the URL is
	 * malformed, and will return false in this case.
	 *
	 * @return if the subscription is secure
	 */
	public boolean IsSubscriptionSecure();
	
	/**
	 * Returns whether to update this immediately on program start.
	 *
	 * @return flag
	 */
	public boolean getUpdateOnStartup();
	
	/**
	 * Gets the credential representing security.
	 *
	 * @return the object that contains the security info for the subscription
	 */	
	public ICredential getCredential();
	
	/**
	 * Gets the alertOnChange property.
	 *
	 * @return whether to alert this poll.
	 */
	public boolean getAlertOnChange();
	
	/**
	 * Gets the last poll status message.
	 *
	 * @return last poll status message.
	 */
	public String getLastStatusMessage();
	
	/**
	 * Sets the last modified date for the feed. This should be the exact date 
	 * time value returned by the web server.
	 *
	 * @param date in ticks
	 */
	public void setFeedLastModfiedDate(long date);

	/**
	 * Sets the feed last polled date time.
	 * This date should be the same dateTime value used in the underlying
	 * persistence interface. The method should only be called after
	 * a feed is successfully polled for new content.
	 *
	 * @param date in ticks
	 */
	public void setFeedLastPolledDate(long date);	
	
	/**
	 * Set the last poll status for this subscription.
	 *
	 * @param newLastStatusMessage the text to save as the last status message
	 */
	public void setLastStatusMessage(String newLastStatusMessage);
	
	/**
	 * Returns whether this FeedSubscription is transient or persistable.
	 *
	 * @return is the item transient or persistable.
	 */
	public boolean getIsTransient();	
}
