/*
 * Wraps the object at an int address and exposes a getter and setter pair at slots 3 and 4 for a
 * value carried as a Java long, passed through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFTPChannel extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IFTPCHANNEL_IID_STRING = "07f0d5cd-1fd5-4aa3-b6fc-665bdc5dbf9f"; //$NON-NLS-1$

	public static final nsID NS_IFTPCHANNEL_IID = new nsID(NS_IFTPCHANNEL_IID_STRING);

	public nsIFTPChannel(int address) {
		super(address);
	}

	/**
	 * Takes long[] rather than int[], so a 64-bit value can come back.
	 */
	public int GetLastModifiedTime(long[] aLastModifiedTime) {
		return XPCOM.VtblCall(3, getAddress(), aLastModifiedTime);
	}

	public int SetLastModifiedTime(long aLastModifiedTime) {
		return XPCOM.VtblCall(4, getAddress(), aLastModifiedTime);
	}
}
