/*
 * Starts and stops native position requests. GetCurrentPosition asks once, WatchPosition registers
 * a watch and writes its id into retVal[0], and ClearWatch at slot 5 ends the watch with that id.
 * Callbacks, error callbacks and options are all passed as native addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGeoGeolocation extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IDOMGEOGEOLOCATION_IID_STRING = "9142ab45-0ab5-418c-9bab-338a6d271d4f"; //$NON-NLS-1$
	public static final nsID NS_IDOMGEOGEOLOCATION_IID = new nsID(NS_IDOMGEOGEOLOCATION_IID_STRING);

	public nsIDOMGeoGeolocation(int /*long*/ address) {
		super(address);
	}

	public int WatchPosition(int /*long*/ callback, int /*long*/ errorCallback, int /*long*/ options, int[] retVal) {
		return XPCOM.VtblCall(3, getAddress(), callback, errorCallback, options, retVal);
	}

	public int GetCurrentPosition(int /*long*/ callback, int /*long*/ errorCallback, int /*long*/ options) {
		return XPCOM.VtblCall(4, getAddress(), callback, errorCallback, options);
	}

	public int ClearWatch(int watchId) {
		return XPCOM.VtblCall(5, getAddress(), watchId);
	}
	
}
