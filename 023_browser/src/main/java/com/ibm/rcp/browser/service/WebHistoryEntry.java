package com.ibm.rcp.browser.service;

/**
 * A page in the session history of a browser.
 */
public interface WebHistoryEntry {

	String getURL();

	String getTitle();

	/**
	 * Goes back or forward to this page.
	 */
	void navigate();
}
