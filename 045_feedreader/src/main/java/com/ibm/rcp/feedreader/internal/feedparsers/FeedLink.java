/*
 * Holds the title and URL of one feed link found in an HTML page, as built by HTMLParser, and
 * returns both unchanged through its getters.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;

import java.net.URL;

/**
 * <p>The FeedLink is an implementation of an IFeedLink interface
 * <p>
 * 
 */
public class FeedLink implements IFeedLink  {

	private URL _linkUrl = null;
	private String _linkTitle = null;

	public FeedLink(String linkTitle, URL linkUrl){
		_linkTitle = linkTitle;
		_linkUrl = linkUrl;
	}
	
	
	public URL getLinkUrl() {
		return _linkUrl;
	}

	public String getLinkTitle(){
		return _linkTitle;
	}

	/**
	 * Leaves out a null title or URL; with title News and a URL set, the result is Title = News
	 * URL = followed by the URL text, and with neither it is empty.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		if (_linkTitle != null){
			buf.append("Title = ");
			buf.append(_linkTitle);
		}
		if (_linkUrl != null){
			buf.append(" URL = ");
			buf.append(_linkUrl.toString());
		}
		return buf.toString();
	}
}
