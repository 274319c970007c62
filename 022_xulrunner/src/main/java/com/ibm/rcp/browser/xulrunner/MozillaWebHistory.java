package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebHistory;
import com.ibm.rcp.browser.service.WebHistoryEntry;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;

import java.util.Vector;

/**
 * Implementation of the WebHistory interface for Mozilla Engine.
 * <p>
 * Provides operations for WebHistory
 * </p>
 * 
 * @see WebHistory
 */
public class MozillaWebHistory extends WebHistory {

	private DOMBrowser webBrowser;

	public MozillaWebHistory(DOMBrowser webBrowser) {
		this.webBrowser = webBrowser;
	}

	public WebHistoryEntry[] getBackList() {
		Vector<MozillaWebHistoryEntry> backList = new Vector<MozillaWebHistoryEntry>();
		// The list runs from the entry just before the current document down to index 0. With a
		// count of 3, the result holds indexes 2, 1, 0.
		for (int i = webBrowser.getBackListCount() - 1; i >= 0; i--) {
			backList.add(new MozillaWebHistoryEntry(webBrowser, i));
		}
		return backList.toArray(new WebHistoryEntry[0]);
	}

	public WebHistoryEntry[] getForwardList() {
		Vector<MozillaWebHistoryEntry> forwardList = new Vector<MozillaWebHistoryEntry>();
		if (null == webBrowser) {
			return new WebHistoryEntry[0];
		}
		// The browser returns a pair [begin, end]. Indexes strictly between the two are forward
		// entries, so [3, 6] gives 4 and 5.
		int[] rangeIndex = webBrowser.getForwardListCount();
		int rangeBegin = rangeIndex[0];
		int rangeEnd = rangeIndex[1];
		for (int i = rangeBegin + 1; i < rangeEnd; i++) {
			forwardList.add(new MozillaWebHistoryEntry(webBrowser, i));
		}
		return forwardList.toArray(new WebHistoryEntry[0]);
	}

	public boolean navigate(int relativeLocation) {
		if (null == webBrowser || webBrowser.isDisposed()) {
			return false;
		}
		if (!super.navigate(relativeLocation)) {
			return false;
		}

		// The relative offset becomes an absolute index by adding the back count. With 2 back
		// entries, -1 gives index 1.
		int absoluteLocation = relativeLocation + webBrowser.getBackListCount();
		new MozillaWebHistoryEntry(webBrowser, absoluteLocation).navigate();

		return true;
	}

	/**
	 * Return the count of session history entries before the current document
	 * 
	 * @return the count of session history entries before the current document
	 */
	public int getBackListCount() {
		return webBrowser.getBackListCount();
	}

	/**
	 * Return the count of session history entries after the current document
	 * 
	 * @return the count of session history entries after the current document
	 */
	public int getForwardListCount() {
		int[] rangeIndex = webBrowser.getForwardListCount();
		int rangeBegin = rangeIndex[0];
		int rangeEnd = rangeIndex[1];
		// This uses the same pair as getForwardList: [3, 6] gives 6 - 3 - 1 = 2.
		return rangeEnd - rangeBegin - 1;
	}
}
