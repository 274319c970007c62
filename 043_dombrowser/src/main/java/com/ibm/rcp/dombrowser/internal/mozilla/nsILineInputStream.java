/*
 * Forwards one slot, 3, to XPCOM.VtblCall. aLine is passed as a native address rather than an
 * array, while _retval is an out-parameter array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILineInputStream extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_ILINEINPUTSTREAM_IID_STRING = "c97b466c-1e6e-4773-a4ab-2b2b3190a7a6";//$NON-NLS-1$
	public static final nsID NS_ILINEINPUTSTREAM_IID = new nsID(NS_ILINEINPUTSTREAM_IID_STRING);
	
public nsILineInputStream(int /*long*/ address) {
	super(address);
}

public int /*long*/ ReadLine(int /*long*/ aLine, int /*long*/[] _retval) {
	return XPCOM.VtblCall(3, getAddress(), aLine, _retval);
}
	
}
