/*
 * Wraps a native XUL image element with a getter and setter for its source at slots 3 and 4, each
 * passing a plain int unchanged and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULImageElement extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IDOMXULIMAGEELEMENT_IID_STRING = "0a391077-c509-49d2-af73-72e2114edd65"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULIMAGEELEMENT_IID =
		new nsID(NS_IDOMXULIMAGEELEMENT_IID_STRING);

public nsIDOMXULImageElement(int address) {
	super(address);
}

public int GetSrc(int aSrc) {
	return XPCOM.VtblCall(3, getAddress(), aSrc);
}

public int SetSrc(int aSrc) {
	return XPCOM.VtblCall(4, getAddress(), aSrc);
}

}
