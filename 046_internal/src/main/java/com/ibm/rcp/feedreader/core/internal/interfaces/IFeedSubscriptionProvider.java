package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * Controls generation of feed subscription objects.
 */
public interface IFeedSubscriptionProvider
{

	/**
	 * Creates a new feed subscription object.
	 * 
	 * @param title the title of the new feed subscription
	 * @param category the category of the new feed subscription 
	 * @param url the url of the new feed subscription 
	 * @param updateSchedule the update schedule of the new feed subscription 
	 * @param contentAge the content age of the new feed subscription 
	 * @param updateOnStartup the update on startup boolean of the new feed subscription
	 * @param alertOnChange the alert on change boolean of the new feed subscription
	 * @param username the username of the new feed subscription
	 * @param password the password of the new feed subscription
	 * 
	 * @return IFeedSubscription
	 */
	public IFeedSubscription createNewFeedSubscription(String title, String category, URL url, IContentUpdateSchedule updateSchedule,
			IContentAge contentAge, boolean updateOnStartup, boolean alertOnChange, String username, String password);	

}
