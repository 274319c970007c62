/*
 * Wraps the object at an int address and forwards one call at slot 3 through XPCOM.VtblCall, with
 * two arrays, _retval and found, that the callee can write into.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExternalURLHandlerService extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IEXTERNALURLHANDLERSERVICE_IID_STRING = "56c5c7d3-6fd3-43f8-9429-4397e111453a"; //$NON-NLS-1$

	public static final nsID NS_IEXTERNALURLHANDLERSERVICE_IID = new nsID(NS_IEXTERNALURLHANDLERSERVICE_IID_STRING);

	public nsIExternalURLHandlerService(int address) {
		super(address);
	}

	public int GetURLHandlerInfoFromOS(int aScheme, int[] _retval, int[] found) {
		return XPCOM.VtblCall(3, getAddress(), aScheme, _retval, found);
	}
}
