/*
 * Extends nsIProtocolHandler and adds one call at slot 10, which is also its LAST_METHOD_ID,
 * forwarding getAddress(), the scheme and an int[] for the result to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExternalProtocolHandler extends nsIProtocolHandler {

	static final int LAST_METHOD_ID = 10;

	public static final String NS_IEXTERNALPROTOCOLHANDLER_IID_STRING = "0e61f3b2-34d7-4c79-bfdc-4860bc7341b7"; //$NON-NLS-1$

	public static final nsID NS_IEXTERNALPROTOCOLHANDLER_IID = new nsID(NS_IEXTERNALPROTOCOLHANDLER_IID_STRING);

	public nsIExternalProtocolHandler(int address) {
		super(address);
	}

	public int ExternalAppExistsForScheme(int aScheme, int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), aScheme, _retval);
	}
}
