/*
 * Wraps the object at an int address and forwards two calls at slots 3 and 4 through
 * XPCOM.VtblCall, returning each int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExternalHelperAppService extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IEXTERNALHELPERAPPSERVICE_IID_STRING = "1E4F3AE1-B737-431F-A95D-31FA8DA70199"; //$NON-NLS-1$

	public static final nsID NS_IEXTERNALHELPERAPPSERVICE_IID = new nsID(NS_IEXTERNALHELPERAPPSERVICE_IID_STRING);

	public nsIExternalHelperAppService(int address) {
		super(address);
	}

	/**
	 * Flags such as aForceSave are passed as ints, and the result comes back through _retval, an
	 * array the callee can write into.
	 */
	public int DoContent(int aContentType, int aRequest, int aWindowContext, int aForceSave, int aIsContentPreferred,
	        int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aContentType, aRequest, aWindowContext, aForceSave,
		        aIsContentPreferred, _retval);
	}

	public int ApplyDecodingForExtension(int aExtension, int aEncodingType, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aExtension, aEncodingType, _retval);
	}
}
