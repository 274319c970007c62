/*
 * Wraps a native signature verifier with two calls, at slots 3 and 4, each forwarded to
 * XPCOM.VtblCall with getAddress().
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDataSignatureVerifier extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_IDATASIGNATUREVERIFIER_IID_STRING = "94066a00-37c9-11e4-916c-0800200c9a66"; //$NON-NLS-1$
	
	public static final nsID NS_IDATASIGNATUREVERIFIER_IID = new nsID(NS_IDATASIGNATUREVERIFIER_IID_STRING);
	
	/**
	 * Result codes 0 to 2, kept as Java int constants.
	 */
	public static final int VERIFY_OK = 0;
	public static final int VERIFY_ERROR_UNKNOWN_ISSUER = 1;
	public static final int VERIFY_ERROR_OTHER = 2;
	
	public nsIDataSignatureVerifier(int /*long*/ address) {
		super(address);
	}	
	
	public int VerifyData(int /*long*/ arg0, int /*long*/ arg1, int /*long*/ arg2, int[] arg3) {
		return XPCOM.VtblCall(3, getAddress(), arg0, arg1, arg2, arg3);
	}
	
	/**
	 * Data and signature each go in as a byte[] with its own length argument, followed by two
	 * int[] arguments.
	 */
	public int VerifySignature(byte[] str, int length, byte[] signature, int signatureLength, int[] a, int[] b) {
		return XPCOM.VtblCall(4, getAddress(), str, length, signature, signatureLength, a, b);
	}
	
}
