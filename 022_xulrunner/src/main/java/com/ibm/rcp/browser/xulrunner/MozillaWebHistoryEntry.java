package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebHistoryEntry;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;

/**
 * Implementation of the WebHistoryEntry interface for Mozilla Engine.
 * <p>
 * Provides operations for WebHistory
 * </p>
 * 
 * @see WebHistoryEntry
 */
public class MozillaWebHistoryEntry implements WebHistoryEntry {

	private int index;
	private String url;
	private String title;
	private DOMBrowser webBrowser;

	/**
	 * URL and title are read once, here. They stay null when there is no browser or the returned
	 * data does not have exactly two elements.
	 */
	public MozillaWebHistoryEntry(DOMBrowser webBrowser, int index) {
		this.index = index;
		this.webBrowser = webBrowser;
		if (null != webBrowser) {
			String entryData[] = webBrowser.initHistoryEntry(index);
			if (entryData.length != 2) {
				return;
			}
			url = entryData[0];
			title = entryData[1];
		}
	}

	public String getURL() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void navigate() {
		if (null != webBrowser) {
			// The index is absolute within the session history, not relative to the current
			// document.
			webBrowser.navigate(index);
		}
	}

	/**
	 * Return the index of this entry.
	 * 
	 * @return the index of this entry.
	 */
	public int getIndex() {
		return index;
	}
}
