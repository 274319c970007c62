/*
 * Java wrapper for a native object whose address is held by the nsISupports base; each method
 * passes a fixed slot number, that address and its own arguments to XPCOM.VtblCall and returns the
 * int it gets back. The eight methods use slots 3 to 10 in the order they are declared. The byte[]
 * and int[] arguments are handed over as they are, so this class does no encoding or decoding.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpServerIdentity extends nsISupports {

	/**
	 * Highest slot this class uses. The methods write their slots as literals, and each trailing
	 * comment shows the link to this value, e.g. GetPrimaryScheme's 3 is 10 - 7.
	 */
	static final int LAST_METHOD_ID = 10;

	public static final String NS_IHTTPSERVERIDENTITY_IID_STRING = "a89de175-ae8e-4c46-91a5-0dba99bbd284";
	public static final nsID NS_IHTTPSERVERIDENTITY_IID = new nsID(NS_IHTTPSERVERIDENTITY_IID_STRING);

	public nsIHttpServerIdentity(int address) {
		super(address);
	}

	public int GetPrimaryScheme(int[] aPrimaryScheme) {
		return XPCOM.VtblCall(3 /*LAST_METHOD_ID - 7*/, getAddress(), aPrimaryScheme);
	}

	public int GetPrimaryHost(int[] aPrimaryHost) {
		return XPCOM.VtblCall(4 /*LAST_METHOD_ID - 6*/, getAddress(), aPrimaryHost);
	}

	public int GetPrimaryPort(int[] aPrimaryPort) {
		return XPCOM.VtblCall(5 /*LAST_METHOD_ID - 5*/, getAddress(), aPrimaryPort);
	}

	public int Add(byte aScheme[], byte aHost[], int aPort) {
		return XPCOM.VtblCall(6 /*LAST_METHOD_ID - 4*/, getAddress(), aScheme, aHost, aPort);
	}

	/**
	 * Remove and Has take the same scheme, host and port as Add. They differ from it only in their
	 * slot, 7 or 8, and in the extra _retval array.
	 */
	public int Remove(byte aScheme[], byte aHost[], int aPort, int[] _retval) {
		return XPCOM.VtblCall(7 /*LAST_METHOD_ID - 3*/, getAddress(), aScheme, aHost, aPort, _retval);
	}

	public int Has(byte aScheme[], byte aHost[], int aPort, int[] _retval) {
		return XPCOM.VtblCall(8 /*LAST_METHOD_ID - 2*/ , getAddress(), aScheme, aHost, aPort, _retval);
	}

	public int GetScheme(byte aHost[], int aPort, int[] _retval) {
		return XPCOM.VtblCall(9 /*LAST_METHOD_ID - 1*/, getAddress(), aHost, aPort, _retval);
	}

	public int SetPrimary(byte aScheme[], byte aHost[], int aPort) {
		return XPCOM.VtblCall(10 /*LAST_METHOD_ID*/, getAddress(), aScheme, aHost, aPort);
	}
}
