/*
 * Wraps a native dialog interface pointer with two calls through XPCOM.VtblCall: slot 3 takes a
 * context, a char array of token names with its count, and two arrays for the chosen token and the
 * cancel flag; slot 4 takes a context and a token.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITokenDialogs extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_ITOKENDIALOGS_IID_STRING = "a1cbc159-468c-495d-8068-61dd538cbcca"; //$NON-NLS-1$
	public static final nsID NS_ITOKENDIALOGS_IID = new nsID(
			NS_ITOKENDIALOGS_IID_STRING);

	public nsITokenDialogs(int address) {
		super(address);
	}

	public int ChooseToken(int aCtx, char[] aTokenNameList, int aCount,
			int[] aTokenChosen, int[] aCanceled) {
		return XPCOM.VtblCall(3, getAddress(), aCtx, aTokenNameList, aCount,
				aTokenChosen, aCanceled);
	}

	public int DisplayProtectedAuth(int aCtx, int aToken) {
		return XPCOM.VtblCall(4, getAddress(), aCtx, aToken);
	}

}
