/*
 * Lets Java code fetch the internal key token from a native token database, find a token by name
 * or list all tokens, through slots 3, 4 and 5. A token address returned this way can be wrapped
 * with nsIPK11Token's address constructor.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPK11TokenDB extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IPK11TOKENDB_IID_STRING = "4ee28c82-1dd2-11b2-aabf-bb4017abe395"; //$NON-NLS-1$
	public static final nsID NS_IPK11TOKENDB_IID = new nsID(NS_IPK11TOKENDB_IID_STRING);

public nsIPK11TokenDB(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetInternalKeyToken(int /*long*/[] aInternalKeyToken) {
	return XPCOM.VtblCall(3, getAddress(), aInternalKeyToken);
}

public int /*long*/ FindTokenByName(char[] aTokenName, int /*long*/[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aTokenName, _retval);
}

public int /*long*/ ListTokens(int /*long*/[] aTokenList) {
	return XPCOM.VtblCall(5, getAddress(), aTokenList);
}

}
