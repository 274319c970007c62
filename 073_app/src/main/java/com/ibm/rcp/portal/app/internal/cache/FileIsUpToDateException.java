package com.ibm.rcp.portal.app.internal.cache;

import com.ibm.rcp.portal.app.Messages;

import java.net.URL;
import java.text.MessageFormat;

/**
 * Exception that should be throws when the file remotely accessed is up to date.
 * 
 */
public class FileIsUpToDateException extends Exception {

	private URL url;
	
	@Override
	public String getMessage() {
		// The message is rebuilt from the URL on every call, so a null URL throws here.
		Object[] args = new Object[] {url.toExternalForm()};
		return MessageFormat.format(Messages.str_fileisuptodateexception_url_up_to_date, args);
	}

	public FileIsUpToDateException(URL url) {
		super();
		this.url = url;
	}
}
