/*
 * Forwards two calls on a wrapped native pointer through vtable slots 3 and 4, directly after the
 * base interface's three slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIActivityProxy */
public class nsIActivityProxy extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IACTIVITYPROXY_IID_STRING = "e04c0bbc-ab7d-41ba-b801-1068dd58660b";
	public static final nsID NS_IACTIVITYPROXY_IID = new nsID(NS_IACTIVITYPROXY_IID_STRING);


	public nsIActivityProxy(int address) {
		super(address);
	}

	/**
	 * timestamp travels as a 64-bit long, while the other arguments are 32-bit ints or addresses.
	 */
	public int StartActivity(int activity, int flags, int data, long timestamp) {
		return XPCOM.VtblCall(3, getAddress(), activity, flags, data, timestamp);
	}

	public int Cleanup() {
		return XPCOM.VtblCall(4, getAddress());
	}
}
