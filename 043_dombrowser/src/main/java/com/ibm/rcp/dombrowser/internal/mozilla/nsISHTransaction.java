/*
 * Wraps a native transaction object that holds a history entry plus prev and next references, read
 * and written through paired getters and setters on slots 3 to 10. Getters fill a one-element
 * array, setters pass the reference itself, and each call goes through XPCOM.VtblCall with the
 * address from getAddress().
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHTransaction extends nsISupports {

	static final int LAST_METHOD_ID = 11;
	public int GetSHEntry(int[] aSHEntry) {
		return XPCOM.VtblCall(3, getAddress(), aSHEntry);
	}
	public int SetSHEntry(int aSHEntry) {
		return XPCOM.VtblCall(4, getAddress(), aSHEntry);
	}
	public int GetPrev(int[] aPrev) {
		return XPCOM.VtblCall(5, getAddress(), aPrev);
	}
	public int SetPrev(int aPrev) {
		return XPCOM.VtblCall(6, getAddress(), aPrev);
	}
	public int GetNext(int[] aNext) {
		return XPCOM.VtblCall(7, getAddress(), aNext);
	}
	public int SetNext(int aNext) {
		return XPCOM.VtblCall(8, getAddress(), aNext);
	}
	public int GetPersist(int[] aPersist) {
		return XPCOM.VtblCall(9, getAddress(), aPersist);
	}
	public int SetPersist(int aPersist) {
		return XPCOM.VtblCall(10, getAddress(), aPersist);
	}
	/**
	 * Sets the entry and the prev reference in a single call on slot 11, the last slot and the
	 * value of LAST_METHOD_ID.
	 */
	public int Create(int aSHEntry, int aPrev) {
		return XPCOM.VtblCall(11, getAddress(), aSHEntry, aPrev);
	}
	
	public static final String NS_ISHTRANSACTION_IID_STRING = "2EDF705F-D252-4971-9F09-71DD0F760DC6"; //$NON-NLS-1$
	public static final nsID NS_ISHTRANSACTION_IID = new nsID(NS_ISHTRANSACTION_IID_STRING);
	
	public nsISHTransaction(int address) {
		super(address);
	}
}
