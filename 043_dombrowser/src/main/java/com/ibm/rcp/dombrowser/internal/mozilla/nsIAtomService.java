/*
 * Forwards four lookups on a native atom service to the vtable slots one to four past nsISupports.
 * Each lookup takes an input string and an array argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/* Binding for interface nsIAtomService */
public class nsIAtomService extends nsISupports {
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;
	
	public static final String NS_IATOMSERVICE_IID_STRING =
		"9c1f50b9-f9eb-42d4-a8cb-2c7600aeb241";  //$NON-NLS-1$
	public static final nsID NS_IATOMSERVICE_IID = new nsID(NS_IATOMSERVICE_IID_STRING);

	public nsIAtomService (int /*long*/ address) {
		super(address);
	}
	
	public int GetAtom(int /*long*/ unicodeString, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), unicodeString, _retval);
	}

	public int GetPermanentAtom(int /*long*/ unicodeString, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), unicodeString, _retval);
	}

	/**
	 * The UTF-8 variants pass the string as a Java byte array instead of an address, so the caller
	 * builds the bytes itself.
	 */
	public int GetAtomUTF8(byte[] utf8String, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), utf8String, _retval);
	}

	public int GetPermanentAtomUTF8(byte[] utf8String, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), utf8String, _retval);
	}
}
