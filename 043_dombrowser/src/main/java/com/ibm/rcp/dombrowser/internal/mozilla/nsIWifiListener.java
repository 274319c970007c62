/*
 * Forwards access-point change and error notifications to a native listener's slots 3 and 4, and
 * returns its status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWifiListener extends nsISupports {
	/**
	 * Matches OnError's slot, the last one this class calls.
	 */
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IWIFILISTENER_IID_STRING =
			"BCD4BEDE-F4A5-4A62-9071-D7A60174E376"; //$NON-NLS-1$
	public static final nsID NS_IWIFILISTENER_IID = new nsID(
			NS_IWIFILISTENER_IID_STRING);
	public nsIWifiListener (long ptr) {
		super (ptr);
	}

	public int OnChange(long aAccessPoints, int aCount) {
		return XPCOM.VtblCall(3, getAddress(), aAccessPoints, aCount);
	}

	public int OnError(long aError) {
		return XPCOM.VtblCall(4, getAddress(), aError);
	}
}
