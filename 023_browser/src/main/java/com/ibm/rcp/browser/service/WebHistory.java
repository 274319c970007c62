package com.ibm.rcp.browser.service;

/**
 * The session history of a browser: the pages before and after the current one.
 */
public abstract class WebHistory {

	/**
	 * @return the pages before the current one, the nearest first
	 */
	public abstract WebHistoryEntry[] getBackList();

	/**
	 * @return the pages after the current one, the nearest first
	 */
	public abstract WebHistoryEntry[] getForwardList();

	public abstract int getBackListCount();

	public abstract int getForwardListCount();

	public boolean isBackEnabled() {
		return getBackListCount() > 0;
	}

	public boolean isForwardEnabled() {
		return getForwardListCount() > 0;
	}

	/**
	 * Checks that the history holds the page at the given offset from the current one (-1 the
	 * previous page, 1 the next); the engine's history then goes there.
	 * 
	 * @return whether there is such a page
	 */
	public boolean navigate(int relativeLocation) {
		return relativeLocation != 0 && relativeLocation >= -getBackListCount()
				&& relativeLocation <= getForwardListCount();
	}
}
