/*
 * Holds the settings and polling state of one feed subscription: its key, title, category, URL,
 * schedule, content age, credential, flags and last status. Instances come only from the two
 * synchronized factories, which build the key either from a stored string or freshly. Both
 * factories return null when that fails. The remaining members are plain accessors, plus a
 * toString that renders a readable multi-line summary for logging.
 */
package com.ibm.rcp.feedreader.internal.feedsubscription;

import com.ibm.rcp.feedreader.core.internal.interfaces.IContentAge;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentUpdateSchedule;
import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.FeedSubscriptionKey;

import java.net.URL;
import java.util.Date;

/**
 * <p>Implementing class for IFeedSubscription.</p> 
 * 
 * 
 */
public class FeedSubscription implements IFeedSubscription {

	/**
	 * Identifies the subscription. It is set once by the private constructor and has no setter, so
	 * it never changes afterwards.
	 */
	private FeedSubscriptionKey _subKey = null;
	/**
	 * Set to true by FeedSubscriptionProvider when both a username and a password are supplied.
	 */
	private boolean _isSecure = false;
	private boolean _updateOnStartup = false;
	private boolean _alertOnChange = false;
	private boolean _isTransient = false;
	
	private String _title = null;
	private String _category = null;
	/**
	 * Free-text last status message. toString prints "not set" when it is null.
	 */
	private String _lastStatus = null;
	private URL _url = null;
	
	private IContentUpdateSchedule _updateSchedule = null;
	private IContentAge _maxContentAge = null;
	/**
	 * Both dates hold millisecond times, as passed to new Date(long). A value of 0 means not
	 * recorded, which toString shows as "Never" or "Unknown".
	 */
	private long _feedLastPolledDate = 0;
	private long _feedLastModifiedDate = 0;
	private ICredential _credential = null;
	
	private static final String CLASS_NAME = FeedSubscription.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	private static LoggingHelper getLogger() {
		if(_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedSubscription.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	private FeedSubscription(FeedSubscriptionKey subKey) {
		_subKey = subKey;		
	}	
	
	/**
	 * Rebuilds a subscription from a stored key string. If FeedSubscriptionKey.fromString throws,
	 * the error is logged and null is returned, so callers must check the result.
	 */
	public static synchronized FeedSubscription createFeedSubscriptionWithKey(String subKey) {
		FeedSubscription fs = null;
		FeedSubscriptionKey fsKey = null;

		try {
			fsKey = FeedSubscriptionKey.fromString(subKey);
			fs = new FeedSubscription(fsKey);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "CreateFeedSubscription", e);
		}

		return fs;
	}
	
	/**
	 * Creates a subscription with a freshly generated key, logging and returning null on failure.
	 * Both factories synchronize on the class, so they never run at the same time.
	 */
	public static synchronized FeedSubscription CreateNewFeedSubscription(){
		FeedSubscription fs = null;
		FeedSubscriptionKey fsKey = null;
		
		try {
			fsKey = FeedSubscriptionKey.createFeedSubscriptionKey();	
			fs = new FeedSubscription(fsKey);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "CreateFeedSubscription", e);	
		}
		
		return fs;
	}
	
	public void setContentAge(IContentAge contentAge) {
		_maxContentAge = contentAge;
	}
	
	public IContentAge getContentAge() {
		return _maxContentAge;
	}
	
	public IFeedSubscriptionKey getSubscriptionKey() {
		return _subKey;
	}
	
	public void setIsSubscriptionSecure(boolean isSecure) {
		_isSecure = isSecure;
	}

	public boolean IsSubscriptionSecure() {
		return _isSecure;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getTitle() {
		return _title;
	}

	public void setFeedURL(URL url) {
		_url = url;
	}

	public URL getFeedURL() {
		return _url;
	}

	public IContentUpdateSchedule getUpdateSchedule() {
		return _updateSchedule;
	}

	public void setSchedule(IContentUpdateSchedule schedule) {
		_updateSchedule = schedule;
	}
	
	public void setCategory(String category) {
		_category = category;
	}

	public String getCategory() {
		return _category;
	}

	public ICredential getCredential(){
		return _credential;
	}


	public void setCredential(ICredential credential){
		_credential = credential;
	}


	public boolean getUpdateOnStartup() {
		return _updateOnStartup;
	}

	public void setUpdateOnStartup(boolean updateOnStartup) {
		_updateOnStartup = updateOnStartup;
	}

	public void setAlertOnChange(boolean alertOnChange) {
		_alertOnChange = alertOnChange;		
	}

	public boolean getAlertOnChange() {
		return _alertOnChange;
	}
	
	public long getFeedLastPolledDate(){
		return _feedLastPolledDate;
	}


	public void setFeedLastPolledDate(long lastPolledDate){
		_feedLastPolledDate = lastPolledDate;
	}

	public long getFeedLastModfiedDate(){
		return _feedLastModifiedDate;
	}


	public void setFeedLastModfiedDate(long lastModifiedDate){
		_feedLastModifiedDate = lastModifiedDate;
	}
	
	public void setLastStatusMessage(String lastStatus) {
		_lastStatus = lastStatus;
	}
	
	public String getLastStatusMessage() {
		return _lastStatus;
	}
	
	
	/**
	 * Fields are appended in a fixed order. A null _subKey or _url throws partway, and the catch
	 * then returns whatever text was built up to that point.
	 */
	public String toString() {
		StringBuffer out = new StringBuffer("Key: ");
		try {
			out.append("Subscription Key: ");
			out.append(_subKey.toString());
			
			out.append("\nTitle: ");
			out.append(_title);
			
			out.append("\nURL: ");
			out.append(_url.toString());
			
			out.append("\nLast polled: ");
			// A zero time is printed as "Never" instead of as a date at the 1970 epoch.
			if(_feedLastPolledDate != 0) {
				out.append(new Date(_feedLastPolledDate));
			} else {
				out.append("Never");
			}
			
			out.append("\nFeed last modified : ");
			if(_feedLastModifiedDate != 0) {
				out.append(new Date(_feedLastModifiedDate));
			} else {
				out.append("Unknown\n");
			}
			
			out.append("\nFeed last status : ");
			if(_lastStatus != null) {
				out.append(_lastStatus);
			} else {
				out.append("not set\n");
			}
			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "toString", e);
		}
		return out.toString();
	}

	public boolean getIsTransient() {
		return _isTransient;
	}

	public void setIsTransient(boolean isTransient) {
		_isTransient = isTransient;
	}

	
}
