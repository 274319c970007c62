/*
 * Carries a predefined feed's title and URL along with the outcome of setting it up: an error
 * flag, a message, an exception and the resulting subscription. Title and URL are fixed at
 * construction. The other fields start empty and are filled through setters.
 */
package com.ibm.rcp.feedreader.internal.feedsubscription;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;

import java.net.URL;

public class PresetSubscription implements IPresetSubscription {
	private boolean _error = false;
	private String _title = null;
	private URL _url = null;
	private String _errorMessage = null;
	private Throwable _exception = null;
	private IFeedSubscription _fs = null;

	public PresetSubscription(String feedTitle, URL url) {
		_title = feedTitle;
		_url = url;
	}

	public boolean getError() {
		return _error;
	}

	/**
	 * The error flag can only be raised; nothing here clears it once set.
	 */
	public void setError() {
		_error = true;
	}

	public String getTitle() {
		return _title;
	}

	public URL getUrl() {
		return _url;		
	}

	public String getErrorMessage() {
		return _errorMessage;		
	}

	public void setErrorMessage(String message) {
		_errorMessage = message;
	}

	public Throwable getException() {
		return _exception;
	}

	public void setException(Throwable e) {
		_exception = e;
	}

	public IFeedSubscription getFeedSubscription() {
		return _fs;
	}

	public void setFeedSubscription(IFeedSubscription fs) {
		_fs = fs;
	}

}
