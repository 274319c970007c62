/*
 * Wraps a native object address and exposes one method, which passes an int flag to XPCOM.VtblCall
 * and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIForcePendingChannel extends nsISupports {
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;
	
	public static final String NS_IFORCEPENDINGCHANNEL_IID_STRING = "2ac3e1ca-049f-44c3-a519-f0681f51e9b1";
	public static final nsID NS_IFORCEPENDINGCHANNEL_IID = new nsID(NS_IFORCEPENDINGCHANNEL_IID_STRING);
	
	public nsIForcePendingChannel(int address) {
		super(address);
	}
	
	/**
	 * LAST_METHOD_ID is nsISupports.LAST_METHOD_ID + 1, so this is the same first slot the other
	 * wrappers write out explicitly.
	 */
	public int ForcePending(int aForcePending) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aForcePending);
	}

}
