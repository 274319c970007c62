/*
 * Wraps a native position error. GetCode at slot 3 writes a code into aCode[0], and GetMessage at
 * slot 4 writes the text into the native object passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGeoPositionError extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMGEOPOSITIONERROR_IID_STRING = "85255CC3-07BA-49FD-BC9B-18D2963DAF7F"; //$NON-NLS-1$
	public static final nsID NS_IDOMGEOPOSITIONERROR_IID = new nsID(NS_IDOMGEOPOSITIONERROR_IID_STRING);

	/**
	 * The codes GetCode can report start at 1, so a value of 0 matches none of them.
	 */
	public static final short PERMISSION_DENIED    = 1;
	public static final short POSITION_UNAVAILABLE = 2;
	public static final short TIMEOUT              = 3;
	
	public nsIDOMGeoPositionError(int /*long*/ address) {
		super(address);
	}

	public int GetCode(short[] aCode) {
		return XPCOM.VtblCall(3, getAddress(), aCode);
	}

	public int GetMessage(int /*long*/ aMessage) {
		return XPCOM.VtblCall(4, getAddress(), aMessage);
	}
	
}
