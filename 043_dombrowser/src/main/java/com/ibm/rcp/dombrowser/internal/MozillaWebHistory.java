/*
 * Builds the browser's back and forward history as lists of MozillaWebHistoryEntry objects, and
 * navigates by an offset from the current page, using index counts read from the DOMBrowser.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.browser.IWebHistory;
import com.ibm.rcp.dombrowser.browser.IWebHistoryEntry;

import java.util.Vector;

/**
 * MozillaWebHistory class
 */
public class MozillaWebHistory implements IWebHistory 
{
	private DOMBrowser webBrowser;
	
	public MozillaWebHistory(DOMBrowser webBrowser)
	{
		this.webBrowser = webBrowser;
	}

	public IWebHistoryEntry[] getBackList() 
	{
		Vector v = new Vector();
		// Back entries run from the one just before the current page down to index 0: a count of 3
		// gives entries 2, 1 and 0.
		for (int i = webBrowser.getBackListCount()-1; i >= 0 ; i--)
			v.add(new MozillaWebHistoryEntry(webBrowser,i));
		return (MozillaWebHistoryEntry[]) v.toArray(new MozillaWebHistoryEntry[0]);
	}

	public IWebHistoryEntry[] getForwardList() 
	{
		Vector v = new Vector();
		
		if (webBrowser == null) return new MozillaWebHistoryEntry[0];
		
		// The two values bound the forward entries exclusively at both ends: low 2 and high 5 give
		// entries 3 and 4.
		int[] tmp = webBrowser.getForwardListCount();
		int low = tmp[0];
		int high = tmp[1];

		for (int i = low + 1; i < high ; i++)
			v.add(new MozillaWebHistoryEntry(webBrowser,i));
		return (MozillaWebHistoryEntry[]) v.toArray(new MozillaWebHistoryEntry[0]);
	}

	public void navigate(int offset) 
	{
		if (webBrowser == null) return;
		
		// Offset 0 maps to the index equal to the back list count, so with 3 back entries an
		// offset of -1 goes to entry 2 and an offset of 1 goes to entry 4.
		int itemNumber = offset+webBrowser.getBackListCount();
		MozillaWebHistoryEntry entry = new MozillaWebHistoryEntry(webBrowser,itemNumber);
		entry.navigate();
	}

}
