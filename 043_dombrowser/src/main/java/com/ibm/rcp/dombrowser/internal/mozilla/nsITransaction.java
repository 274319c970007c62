/*
 * Wraps a native transaction interface pointer; slots 3 to 5 take no arguments while slots 6 and 7
 * pass arrays, and every call goes through XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITransaction extends nsISupports {
	static final int LAST_METHOD_ID = 7;
	public static final String NS_ITRANSACTION_IID_STRING = "58e330c1-7b48-11d2-98b9-00805f297d89"; //$NON-NLS-1$
	public static final nsID NS_ITRANSACTION_IID = new nsID(
			NS_ITRANSACTION_IID_STRING);

	public nsITransaction(int address) {
		super(address);
	}

	public int DoTransaction() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int UndoTransaction() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int RedoTransaction() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int GetIsTransient(int[] aIsTransient) {
		return XPCOM.VtblCall(6, getAddress(), aIsTransient);
	}

	/**
	 * The other transaction goes first and the flag array second.
	 */
	public int Merge(int aTransaction, int[] aDidMerge) {
		return XPCOM.VtblCall(7, getAddress(), aTransaction, aDidMerge);
	}

}
