/*
 * Lists native plug-ins by count, zero-based index and name through the slots one to three past
 * nsISupports, each filling an array the caller hands over.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The installed plug-ins.
 */
public class nsIDOMPluginArray extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsIDOMPluginArray(long address) {
		super(address);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aLength);
	}

	public int Item(long index, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), index, _retval);
	}

	public int NamedItem(long name, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), name, _retval);
	}

	/**
	 * reloadDocuments is a flag passed as a long; Refresh takes the last of the four reserved
	 * slots.
	 */
	public int Refresh(long reloadDocuments) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), reloadDocuments);
	}
}
