/*
 * Wraps a native callback that has one method, OnStopped, which calls XPCOM.VtblCall on slot 3
 * with only the object's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpServerStoppedCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IHTTPSERVERSTOPPEDCALLBACK_IID_STRING = "925a6d33-9937-4c63-abe1-a1c56a986455";
	public static final nsID NS_IHTTPSERVERSTOPPEDCALLBACK_IID = new nsID(NS_IHTTPSERVERSTOPPEDCALLBACK_IID_STRING);

	public nsIHttpServerStoppedCallback(int address) {
		super(address);
	}

	public int OnStopped() {
		// The slot comes from LAST_METHOD_ID rather than a literal, so changing that constant
		// moves the slot this call targets.
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}
}
