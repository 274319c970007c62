/*
 * Reads a native plug-in. Description, file name and name are written into native strings whose
 * addresses the caller passes. GetLength, Item and NamedItem walk the entries the plug-in lists.
 * The six calls take the slots one to six past nsISupports, in that order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An installed plug-in and the MIME types it handles.
 */
public class nsIDOMPlugin extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

	public nsIDOMPlugin(long address) {
		super(address);
	}

	public int GetDescription(long aDescription) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDescription);
	}

	public int GetFilename(long aFilename) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aFilename);
	}

	public int GetName(long aName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aName);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aLength);
	}

	public int Item(long index, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), index, _retval);
	}

	public int NamedItem(long name, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), name, _retval);
	}
}
