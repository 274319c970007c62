/*
 * Wraps a native tree content view by address. It maps between row indices and items in both
 * directions through XPCOM.VtblCall slots 3 and 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITreeContentView  extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;
	public static final String NS_ITREECONTENTVIEW_IID_STRING = "5ef62896-0c0a-41f1-bb3c-44a60f5dfdab"; //$NON-NLS-1$
	public static final nsID NS_ITREECONTENTVIEW_IID = new nsID(NS_ITREECONTENTVIEW_IID_STRING);
	
public nsITreeContentView(int address) {
	super(address);
}

public int GetItemAtIndex(int aIndex, int[] _retval) {
	return XPCOM.VtblCall(3, getAddress(), aIndex, _retval);
}

/**
 * Inverse of GetItemAtIndex: the item handle goes in and the index comes back in _retval.
 */
public int GetIndexOfItem(int aItem, int[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aItem, _retval);
}

}
