package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Rule type to represent ATOM feed parsing rules.
 */
public interface IAtomFeedParsingProvider extends IFeedParsingProvider
{
	/**
	 * Parses an ATOM feed into a feedChannel.
	 *
	 * Method must open a connection and parse the feed on the caller thread,
	 * the parsed result can be returned from the method.  The method must not
	 * return before the method has finished parsing.
	 * 
	 * @param url the URL of the feed needing to be parsed
	 * @param monitor progress monitor to determine when to cancel
	 * @return the ATOM feed Channel
	 * 
	 * @exception Exception if there is an exception during parsing
	 */
	public IAtomFeedChannel parseFeed (URL url, IProgressMonitor monitor) throws Exception;
}
