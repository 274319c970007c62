/*
 * Assembles a new subscription from user-supplied values. It obtains a freshly keyed
 * FeedSubscription and copies the title, category, URL, schedule, content age and both flags onto
 * it. A credential is attached only when both username and password are non-null. Any exception is
 * logged, and the subscription as configured so far, or null, is returned; trace enter and exit
 * bracket the work.
 */
package com.ibm.rcp.feedreader.internal.feedsubscription;

import com.ibm.rcp.feedreader.core.internal.interfaces.IContentAge;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentUpdateSchedule;
import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionProvider;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.internal.security.SubscriptionCredential;

import java.net.URL;

public class FeedSubscriptionProvider implements IFeedSubscriptionProvider {

	private static final String CLASS_NAME = FeedSubscriptionProvider.class
	.getName();
	
	private static LoggingHelper _loggingHelper = null;
	
	private LoggingHelper getLogger() {
		if(_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedSubscriptionProvider.class.getPackage().getName());
		}
		return _loggingHelper;
		
	}
	
	public IFeedSubscription createNewFeedSubscription(String title,
			String category, URL url, IContentUpdateSchedule schedule,
			IContentAge age, boolean updateOnStartup, boolean notifyOnClose,
			String username, String password) {
		
		FeedSubscription fs = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createFeedSubscription");		

			// If the factory returns null, the next setter throws a NullPointerException. The
			// catch logs it, and null is returned.
			fs = FeedSubscription.CreateNewFeedSubscription();
			fs.setTitle(title);
			fs.setCategory(category);
			fs.setFeedURL(url);
			fs.setSchedule(schedule);
			fs.setContentAge(age);
			// The notifyOnClose argument is stored as the alert-on-change flag.
			fs.setAlertOnChange(notifyOnClose);
			fs.setUpdateOnStartup(updateOnStartup);

			//only create SubscriptionCredential and set secure on true if everything
			//was entered.
			if(username != null && password != null) {
				// The password is converted to a char array and passed along with the title,
				// username and URL to build the credential.
				ICredential sc = SubscriptionCredential.createCredential(title, 
						username, 
						password.toCharArray(), 
						url);

				fs.setCredential(sc);
				fs.setIsSubscriptionSecure(true);		
			}

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createFeedSubscription", e);			
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createFeedSubscription");
		}
		
		return fs;
	}
	

}
