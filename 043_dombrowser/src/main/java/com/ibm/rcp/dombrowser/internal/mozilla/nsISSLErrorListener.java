/*
 * Forwards one call, NotifySSLError, to slot 3 of a native listener through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISSLErrorListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	/**
	 * socketInfo, error and targetSite go in by value, in that order, and the outcome comes back
	 * in result.
	 */
	public int NotifySSLError(int socketInfo, int error, int targetSite, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), socketInfo, error, targetSite, result);
	}
	
	public static final String NS_ISSLERRORLISTENER_IID_STRING = "99f8d972-bae4-414c-b39b-47587d3ded68"; //$NON-NLS-1$
	public static final nsID NS_ISSLERRORLISTENER_IID = new nsID(NS_ISSLERRORLISTENER_IID_STRING);
	
	public nsISSLErrorListener(int address) {
		super(address);
	}
}
