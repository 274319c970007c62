/*
 * Wraps a native filter-handler object by address. NewFilter at slot 3 is its only call; it places
 * its result in _retval[0] and returns the int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUDPSocketFilterHandler extends nsISupports{

	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IUDPSOCKETFILTERHANDLER_IID_STRING = "81ee76c6-4753-4125-9c8c-290ed9ba62fb"; //$NON-NLS-1$
	public static final nsID NS_IUDPSOCKETFILTERHANDLER_IID = new nsID(NS_IUDPSOCKETFILTERHANDLER_IID_STRING);
	
	public nsIUDPSocketFilterHandler(int address) {
		super(address);
	}

	public int NewFilter(int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}
	


}
