/*
 * Wraps a native position result. GetTimestamp at slot 3 and GetCoords at slot 4 each write into
 * element 0 of the caller's array, and the coords address can then be wrapped as
 * nsIDOMGeoPositionCoords.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGeoPosition extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMGEOPOSITION_IID_STRING = "dd9f7e81-0f74-4fb5-b361-37019bf60c3f"; //$NON-NLS-1$
	public static final nsID NS_IDOMGEOPOSITION_IID = new nsID(NS_IDOMGEOPOSITION_IID_STRING);

	public nsIDOMGeoPosition(int /*long*/ address) {
		super(address);
	}

	public int GetTimestamp(int /*long*/[] aTimestamp) {
		return XPCOM.VtblCall(3, getAddress(), aTimestamp);
	}

	public int GetCoords(int /*long*/[] aCoords) {
		return XPCOM.VtblCall(4, getAddress(), aCoords);
	}

}
