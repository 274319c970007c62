/*
 * Calls a native success callback for position requests: HandleEvent at slot 3 hands it the
 * address of a position, such as one read through nsIDOMGeoPosition.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGeoPositionCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IDOMGEOPOSITIONCALLBACK_IID_STRING = "527E8B53-6F29-4B6A-8D04-5C1666A4C4C1"; //$NON-NLS-1$
	public static final nsID NS_IDOMGEOPOSITIONCALLBACK_IID = new nsID(NS_IDOMGEOPOSITIONCALLBACK_IID_STRING);

	public nsIDOMGeoPositionCallback(int /*long*/ address) {
		super(address);
	}

	public int HandleEvent(int /*long*/ position) {
		return XPCOM.VtblCall(3, getAddress(), position);
	}
	
}
