/*
 * Forwards slots 3 to 5 of a native list interface to XPCOM.VtblCall, returning the native status
 * and writing results into the array arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIListBoxObject extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	public static final String NS_ILISTBOXOBJECT_IID_STRING = "AA9DEF4E-2E59-412d-A6DF-B76F52167795";//$NON-NLS-1$
	public static final nsID NS_ILISTBOXOBJECT_IID = new nsID(NS_ILISTBOXOBJECT_IID_STRING);
	
public nsIListBoxObject(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetRowCount(int /*long*/[] aRowCount) {
	return XPCOM.VtblCall(3, getAddress(), aRowCount);
}

/**
 * aIndex is an int value, not an address, and the item address comes back in _retval.
 */
public int /*long*/ GetItemAtIndex(int aIndex, int /*long*/[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aIndex, _retval);
}

public int /*long*/ GetIndexOfItem(int /*long*/ aItem, int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aItem, _retval);
}
	
}
