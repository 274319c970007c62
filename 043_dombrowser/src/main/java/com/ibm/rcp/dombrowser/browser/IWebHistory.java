package com.ibm.rcp.dombrowser.browser;

/**
 * The session history of a browser: the pages behind and ahead of the current one.
 */
public interface IWebHistory {
	public IWebHistoryEntry[] getBackList();

	public IWebHistoryEntry[] getForwardList();

	/**
	 * Goes offset pages forward (positive) or back (negative).
	 */
	public void navigate(int offset);
}
