/*
 * Calls a native error callback for position requests: HandleEvent at slot 3 hands it the address
 * of a position error, such as one read through nsIDOMGeoPositionError.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGeoPositionErrorCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IDOMGEOPOSITIONERRORCALLBACK_IID_STRING = "7D9B09D9-4843-43EB-A7A7-67F7DDA6B3C4"; //$NON-NLS-1$
	public static final nsID NS_IDOMGEOPOSITIONERRORCALLBACK_IID = new nsID(NS_IDOMGEOPOSITIONERRORCALLBACK_IID_STRING);

	public nsIDOMGeoPositionErrorCallback(int /*long*/ address) {
		super(address);
	}

	public int HandleEvent(int /*long*/ positionError) {
		return XPCOM.VtblCall(3, getAddress(), positionError);
	}
	
}
