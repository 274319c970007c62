/*
 * Wraps a native crypto-dialog interface with one call, ConfirmKeyEscrow on slot 3. It forwards
 * the authority handle and receives the answer in the int array through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCryptoDialogs extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMCRYPTODIALOGS_IID_STRING = "1f8fe77e-1dd2-11b2-8dd2-e55f8d3465b8"; //$NON-NLS-1$
	public static final nsID NS_IDOMCRYPTODIALOGS_IID = new nsID(NS_IDOMCRYPTODIALOGS_IID_STRING);

	public nsIDOMCryptoDialogs(int /*long*/ address) {
		super(address);
	}

	public int ConfirmKeyEscrow(int /*long*/ aEscrowAuthority, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aEscrowAuthority, _retval);
	}
}
