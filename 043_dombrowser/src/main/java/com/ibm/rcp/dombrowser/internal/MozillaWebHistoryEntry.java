/*
 * Holds one history entry's index, URL and title. URL and title are read from the browser once at
 * construction, and navigate returns the browser to the stored index.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.browser.IWebHistoryEntry;

/**
 * MozillaWebHistoryEntry class
 */
public class MozillaWebHistoryEntry implements IWebHistoryEntry
{
	private int index;
	private String url;
	private String title;
	private DOMBrowser webBrowser;
	
	public MozillaWebHistoryEntry(DOMBrowser webBrowser, int index)
	{
		this.index = index;
		this.webBrowser = webBrowser;
		
		if (webBrowser == null) return;
		
		String[] result = webBrowser.initHistoryEntry(index);

		// URL and title stay null when there is no browser or when the browser does not return
		// exactly two strings.
		if (result.length != 2) return;
		this.url = result[0];
		this.title = result[1];
	}
	
	public String getURL() 
	{
		return this.url;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void navigate() 
	{
		if (webBrowser != null) webBrowser.navigate(this.index);
	}
}
