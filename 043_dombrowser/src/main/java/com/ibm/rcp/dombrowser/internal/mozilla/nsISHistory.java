/*
 * Wraps a native session-history object: counts and indexes are read through one-element arrays,
 * entries are fetched by position or located by reference, and listeners are attached or detached
 * by passing their native address. Each method forwards to XPCOM.VtblCall on a fixed slot from 3
 * to 14 and returns the int it yields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHistory extends nsISupports {

	static final int LAST_METHOD_ID = 14;
	public int GetCount(int[] aCount) {
		return XPCOM.VtblCall(3, getAddress(), aCount);
	}
	public int GetIndex(int[] aIndex) {
		return XPCOM.VtblCall(4, getAddress(), aIndex);
	}
	public int GetRequestedIndex(int[] aRequestedIndex) {
		return XPCOM.VtblCall(5, getAddress(), aRequestedIndex);
	}
	public int GetMaxLength(int[] aMaxLength) {
		return XPCOM.VtblCall(6, getAddress(), aMaxLength);
	}
	public int SetMaxLength(int aMaxLength) {
		return XPCOM.VtblCall(7, getAddress(), aMaxLength);
	}
	/**
	 * index picks the entry and modifyIndex is passed as a plain int before it; the entry
	 * reference is written into result.
	 */
	public int GetEntryAtIndex(int index, int modifyIndex, int[] result) {
		return XPCOM.VtblCall(8, getAddress(), index, modifyIndex, result);
	}
	public int PurgeHistory(int numEntries) {
		return XPCOM.VtblCall(9, getAddress(), numEntries);
	}
	public int AddSHistoryListener(int listener) {
		return XPCOM.VtblCall(10, getAddress(), listener);
	}
	public int RemoveSHistoryListener(int listener) {
		return XPCOM.VtblCall(11, getAddress(), listener);
	}
	public int GetSHistoryEnumerator(int[] aSHistoryEnumerator) {
		return XPCOM.VtblCall(12, getAddress(), aSHistoryEnumerator);
	}
	public int ReloadCurrentEntry() {
		return XPCOM.VtblCall(13, getAddress());
	}
	/**
	 * Reverse of GetEntryAtIndex in shape: the entry reference goes in and its position comes back
	 * in result.
	 */
	public int GetIndexOfEntry(int entry, int[] result) {
		return XPCOM.VtblCall(14, getAddress(), entry, result);
	}
	
	public static final String NS_ISHISTORY_IID_STRING = "7b807041-e60a-4384-935f-af3061d8b815"; //$NON-NLS-1$
	public static final nsID NS_ISHISTORY_IID = new nsID(NS_ISHISTORY_IID_STRING);
	
	public nsISHistory(int address) {
		super(address);
	}
}
