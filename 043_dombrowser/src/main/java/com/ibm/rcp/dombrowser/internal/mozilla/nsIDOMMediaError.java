/*
 * Wraps a native XPCOM media-error object at a given address, exposing its interface ID, four
 * error-code constants and a vtable call that reads the error code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMediaError extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMMEDIAERROR_IID_STRING = "7bd8c29f-8a76-453f-9373-79f820f2dc01";
	public static final nsID NS_IDOMMEDIAERROR_IID = new nsID(NS_IDOMMEDIAERROR_IID_STRING);

	public static final short MEDIA_ERR_ABORTED = 1;
	public static final short MEDIA_ERR_NETWORK = 2;
	public static final short MEDIA_ERR_DECODE = 3;
	public static final short MEDIA_ERR_SRC_NOT_SUPPORTED = 4;

	public nsIDOMMediaError(long address) {
		super(address);
	}

	public int GetCode(short[] aCode) {
	    // Vtable slot 3 matches LAST_METHOD_ID; the code goes through aCode.
	    return XPCOM.VtblCall(3, getAddress(), aCode);
	}

}
