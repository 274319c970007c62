/*
 * Wraps a native object that adds, replaces and removes history entries and evicts content
 * viewers, each call forwarded to XPCOM.VtblCall on a fixed slot from 3 to 12 with the address
 * from getAddress(). Only GetRootTransaction and NotifyOnHistoryReload return data through arrays;
 * the rest pass values in and return just the int, and RemoveEntries returns nothing.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHistoryInternal extends nsISupports {

	static final int LAST_METHOD_ID = 12;
	public int AddEntry(int entry, int persist) {
		return XPCOM.VtblCall(3, getAddress(), entry, persist);
	}
	public int GetRootTransaction(int[] aRootTransaction) {
		return XPCOM.VtblCall(4, getAddress(), aRootTransaction);
	}
	public int SetRootDocShell(int rootDocShell) {
		return XPCOM.VtblCall(5, getAddress(), rootDocShell);
	}
	public int UpdateIndex() {
		return XPCOM.VtblCall(6, getAddress());
	}
	public int ReplaceEntry(int index, int replaceEntry) {
		return XPCOM.VtblCall(7, getAddress(), index, replaceEntry);
	}
	public int NotifyOnHistoryReload(int reloadURI, int reloadFlags, int[] result) {
		return XPCOM.VtblCall(8, getAddress(), reloadURI, reloadFlags, result);
	}
	public int EvictOutOfRangeContentViewers(int index) {
		return XPCOM.VtblCall(9, getAddress(), index);
	}
	public int EvictExpiredContentViewerForEntry(int entry) {
		return XPCOM.VtblCall(10, getAddress(), entry);
	}
	public int EvictAllContentViewers() {
		return XPCOM.VtblCall(11, getAddress());
	}
	/**
	 * Drops VtblCall's int result, unlike the other methods in this class.
	 */
	public void RemoveEntries(int ids, int index) {
		XPCOM.VtblCall(12, getAddress(), ids, index);
	}

	public static final String NS_ISHISTORYINTERNAL_IID_STRING = "3dfb2f54-378d-4d3c-a9f9-95dd2673248c"; //$NON-NLS-1$
	public static final nsID NS_ISHISTORYINTERNAL_IID = new nsID(NS_ISHISTORYINTERNAL_IID_STRING);

	public nsISHistoryInternal(int address) {
		super(address);
	}
}
