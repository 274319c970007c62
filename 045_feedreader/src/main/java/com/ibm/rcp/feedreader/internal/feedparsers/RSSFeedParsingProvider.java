/*
 * Parses the feed at a URL through FeedFactory and wraps the outcome in a
 * ParsingOperationResponse, which is returned on every path. On success it carries a new
 * FeedChannel and a true result; on failure it carries the exception. Entry and exit are traced,
 * with the exit in a finally block so it is logged even when parsing throws.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.magnolia.rss.dao.FeedFactory;
import com.ibm.magnolia.rss.model.Feed;
import com.ibm.rcp.feedreader.core.internal.interfaces.IParsingOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IRSSFeedParsingProvider;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;

public class RSSFeedParsingProvider implements IRSSFeedParsingProvider {

	private static final String CLASS_NAME = RSSFeedParsingProvider.class.getName();
	
	private static LoggingHelper _loggingHelper = null;
	
	private LoggingHelper getLogger() {
		if(_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RSSFeedParsingProvider.class.getPackage().getName());
		}
		return _loggingHelper;
		
	}
	
	public IParsingOperationResponse parseFeed(URL url, IProgressMonitor monitor){
		Feed feed = null;	
		ParsingOperationResponse response = null;

		response = new ParsingOperationResponse();
		try {
			getLogger().logTraceEnter(CLASS_NAME, "parseFeed");
			// The URL is passed as a string together with the progress monitor. A null url throws
			// here, and the exception ends up stored in the response.
			feed = FeedFactory.parseFeed(url.toString(), monitor, true);			
			
				// A null feed with no exception leaves the response holding no channel, no
				// exception and no result set to true.
				if (feed != null) {
					response.setFeedChannel(new FeedChannel(feed));
					response.setOperationResult(true);
				}			

		} catch (Exception e) {
			if(getLogger().isLoggable(Level.FINEST)) {
				getLogger().printStackTrace(CLASS_NAME, "parseFeed", e);
			}
			response.setException(e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "parseFeed");
		}
		
		return response;
	}

	public boolean supportsParsing() {
		return true;
	}
	

}
