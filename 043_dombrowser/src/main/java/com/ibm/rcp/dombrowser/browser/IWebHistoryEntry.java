package com.ibm.rcp.dombrowser.browser;

/**
 * A page of the session history.
 */
public interface IWebHistoryEntry {
	public String getURL();

	public String getTitle();

	public void navigate();
}
