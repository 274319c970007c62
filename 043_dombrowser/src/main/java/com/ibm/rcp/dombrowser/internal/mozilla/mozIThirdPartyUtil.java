/*
 * Wraps a native third-party check service. Each method forwards its native object addresses to
 * one vtable slot and returns the native result code. The three IsThirdParty calls write their
 * yes/no answer into element 0 of _retval as an int, where zero means false.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIThirdPartyUtil extends nsISupports {
	static final int LAST_METHOD_ID = 8;

	public static final String MOZITHIRDPARTYUTIL_IID_STRING = "b711bd7f-0674-49be-ae77-f221db5f7b6c"; //$NON-NLS-1$
	public static final nsID MOZITHIRDPARTYUTIL_IID = new nsID(MOZITHIRDPARTYUTIL_IID_STRING);

	public mozIThirdPartyUtil(int /* long */address) {
		super(address);
	}

	public int /* long */IsThirdPartyURI(int /* long */aFirstURI, int /* long */aSecondURI, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aFirstURI, aSecondURI, _retval);
	}

	public int /* long */IsThirdPartyWindow(int /* long */aWindow, int /* long */aURI, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aWindow, aURI, _retval);
	}

	public int /* long */IsThirdPartyChannel(int /* long */aChannel, int /* long */aURI, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aChannel, aURI, _retval);
	}

	/**
	 * The base domain is written into the native string object whose address is passed as _retval,
	 * not into a Java array.
	 */
	public int /* long */GetBaseDomain(int /* long */aHostURI, int /* long */_retval) {
		return XPCOM.VtblCall(6, getAddress(), aHostURI, _retval);
	}

	/**
	 * These two calls put a raw interface address in element 0, which the caller can wrap with one
	 * of this package's classes.
	 */
	public int /* long */GetURIFromWindow(int /* long */aWindow, int[] aURI) {
		return XPCOM.VtblCall(7, getAddress(), aWindow, aURI);
	}

	public int /* long */GetTopWindowForChannel(int /* long */aChannel, int[] aWindow) {
		return XPCOM.VtblCall(8, getAddress(), aChannel, aWindow);
	}
}
