/*
 * Forwards cue, region and parsing-error notifications to a native listener at slots 3, 4 and 5,
 * and returns the native status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebVTTListener extends nsISupports {
	/**
	 * Equals OnParsingError's slot, the highest one this class uses.
	 */
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IWEBVTTLISTENER_IID_STRING =
			"8a2d7780-2045-4a29-99f4-df15cae5fc49"; //$NON-NLS-1$
	public static final nsID NS_IWEBVTTLISTENER_IID = new nsID(
			NS_IWEBVTTLISTENER_IID_STRING);
	public nsIWebVTTListener (long ptr) {
		super (ptr);
	}

	public int OnCue(long aCue) {
		return XPCOM.VtblCall(3, getAddress(), aCue);
	}

	public int OnRegion(long aRegion) {
		return XPCOM.VtblCall(4, getAddress(), aRegion);
	}

	public int OnParsingError(int aErrorCode) {
		return XPCOM.VtblCall(5, getAddress(), aErrorCode);
	}
}
