/*
 * Wraps a native callback pointer and forwards HandleEvent, a short code plus an int, to vtable
 * slot 3, returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIActivityUIGlueCallback */
public class nsIActivityUIGlueCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IACTIVITYUIGLUECALLBACK_IID_STRING = "674b6e69-05f0-41da-aabd-4184ea85c9d8";
	public static final nsID NS_IACTIVITYUIGLUECALLBACK_IID = new nsID(NS_IACTIVITYUIGLUECALLBACK_IID_STRING);

	/* Constants */
	public static final short WEBAPPS_ACTIVITY = 0;
	/**
	 * The short codes 0 and 1 have the same type as the eventType argument of HandleEvent.
	 */
	public static final short NATIVE_ACTIVITY = 1;


	public nsIActivityUIGlueCallback(int address) {
		super(address);
	}

	public int HandleEvent(short eventType, int data) {
		return XPCOM.VtblCall(3, getAddress(), eventType, data);
	}
}
