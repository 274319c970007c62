/*
 * Reads access-point properties (MAC, SSID, raw SSID and signal) from a native object through
 * vtable slots 3 to 6, returning each call's status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWifiAccessPoint extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IWIFIACCESSPOINT_IID_STRING =
			"E28E614F-8F86-44FF-BCF5-5F18225834A0"; //$NON-NLS-1$
	public static final nsID NS_IWIFIACCESSPOINT_IID = new nsID(
			NS_IWIFIACCESSPOINT_IID_STRING);
	public nsIWifiAccessPoint (long ptr) {
		super (ptr);
	}

	/**
	 * The three string getters pass a long as the destination for the native string, while
	 * GetSignal uses an int array.
	 */
	public int GetMac(long aMac) {
		return XPCOM.VtblCall(3, getAddress(), aMac);
	}

	public int GetSsid(long aSsid) {
		return XPCOM.VtblCall(4, getAddress(), aSsid);
	}

	public int GetRawSSID(long aRawSsid) {
		return XPCOM.VtblCall(5, getAddress(), aRawSsid);
	}

	public int GetSignal(int[] aSignal) {
		return XPCOM.VtblCall(6, getAddress(), aSignal);
	}
}
