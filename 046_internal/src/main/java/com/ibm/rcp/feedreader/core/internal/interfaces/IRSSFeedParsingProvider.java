package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Defines a category of parsing rule specifically for RSS feeds.
 */
public interface IRSSFeedParsingProvider extends IFeedParsingProvider
{
	/**
	 * RSS parser implementation.
	 *
	 * @param url url to parse
	 * @param monitor progress monitor to cancel parsing and determine  
	 *
	 * @return the parsing operation response object.
	 */
	public IParsingOperationResponse parseFeed (URL url, IProgressMonitor monitor);
}
