package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.io.File;
import java.net.URL;

/**
 * Parses an HTML page for the feed links it contains.
 */
public interface IHTMLParser
{
	/**
	 * Reads the input from the HTML file and strips out the links 
	 * 
	 * @param htmlFile HTML file to parse
	 * @param url the URL to use as the base of the url to use for relative and base URLs 
	 * @return true when parsing is complete
	 */
	public boolean parseHTMLPageForFeedLinks (File htmlFile, URL url);
	
	/**
	 * Returns a list of feed links representing all the links
	 * found in this page.
	 *
	 * @return list of feed links
	 */
	public IFeedLink[] getFeedLinks ();
}
