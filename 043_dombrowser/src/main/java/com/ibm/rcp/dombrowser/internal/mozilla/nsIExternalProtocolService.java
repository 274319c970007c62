/*
 * Wraps the object at an int address and forwards eight calls at slots 3 to 10 through
 * XPCOM.VtblCall, returning each int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIExternalProtocolService extends nsISupports {

	static final int LAST_METHOD_ID = 10;

	public static final String NS_IEXTERNALPROTOCOLSERVICE_IID_STRING = "70f93b7a-3ec6-4bcb-b093-92d9984c9f83"; //$NON-NLS-1$

	public static final nsID NS_IEXTERNALPROTOCOLSERVICE_IID = new nsID(NS_IEXTERNALPROTOCOLSERVICE_IID_STRING);

	public nsIExternalProtocolService(int address) {
		super(address);
	}

	/**
	 * The scheme goes in as a byte array here and in IsExposedProtocol, but as an int in the later
	 * calls.
	 */
	public int ExternalProtocolHandlerExists(byte[] aProtocolScheme, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aProtocolScheme, _retval);
	}

	public int IsExposedProtocol(byte[] aProtocolScheme, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aProtocolScheme, _retval);
	}

	public int GetProtocolHandlerInfo(int aProtocolScheme, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aProtocolScheme, _retval);
	}

	/**
	 * Takes two output arrays, _retval and found, so the callee can write two values back in one
	 * call.
	 */
	public int GetProtocolHandlerInfoFromOS(int aProtocolScheme, int[] _retval, int[] found) {
		return XPCOM.VtblCall(6, getAddress(), aProtocolScheme, _retval, found);
	}

	public int SetProtocolHandlerDefaults(int aHandlerInfo, int aOSHandlerExists) {
		return XPCOM.VtblCall(7, getAddress(), aHandlerInfo, aOSHandlerExists);
	}

	/**
	 * LoadUrl at slot 8 and LoadURI at slot 9 differ only in case and in the extra aWindowContext,
	 * so picking the wrong one calls a different slot.
	 */
	public int LoadUrl(int aURL) {
		return XPCOM.VtblCall(8, getAddress(), aURL);
	}

	public int LoadURI(int aURI, int aWindowContext) {
		return XPCOM.VtblCall(9, getAddress(), aURI, aWindowContext);
	}

	public int GetApplicationDescription(int aScheme, int _retval) {
		return XPCOM.VtblCall(10, getAddress(), aScheme, _retval);
	}
}
