/*
 * Wraps a native object with two query methods on slots 3 and 4, each taking a stream value and an
 * int[] for the result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIOUtil extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IIOUTIL_IID_STRING = "e8152f7f-4209-4c63-ad23-c3d2aa0c5a49";
	public static final nsID NS_IIOUTIL_IID = new nsID(NS_IIOUTIL_IID_STRING);

	public nsIIOUtil(int address) {
		super(address);
	}

	/**
	 * The slot numbers are literals; the trailing comments relate them to LAST_METHOD_ID, e.g. 3
	 * is 4 - 1.
	 */
	public int InputStreamIsBuffered(int aStream, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aStream, _retval); //LAST_METHOD_ID - 1
	}

	public int OutputStreamIsBuffered(int aStream, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aStream, _retval); //LAST_METHOD_ID
	}

}
