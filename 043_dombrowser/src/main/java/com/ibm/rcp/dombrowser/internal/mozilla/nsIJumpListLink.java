/*
 * Extends nsIJumpListItem with slots 5 to 10, each forwarded with the wrapped address to
 * XPCOM.VtblCall. The inherited GetType and Equals keep slots 3 and 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJumpListLink extends nsIJumpListItem {

	static final int LAST_METHOD_ID = 10;
	public static final String NS_IJUMPLISTLINK_IID_STRING = "76EA47B1-C797-49b3-9F18-5E740A688524"; //$NON-NLS-1$
	public static final nsID NS_IJUMPLISTLINK_IID = new nsID(NS_IJUMPLISTLINK_IID_STRING);

public nsIJumpListLink(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetUri(int /*long*/[] aUri) {
	return XPCOM.VtblCall(5, getAddress(), aUri);
}

public int /*long*/ SetUri(int /*long*/ aUri) {
	return XPCOM.VtblCall(6, getAddress(), aUri);
}

/**
 * GetUriTitle and GetUriHash take a plain address rather than an array, so the caller supplies
 * native string storage for the result.
 */
public int /*long*/ GetUriTitle(int /*long*/ aUriTitle) {
	return XPCOM.VtblCall(7, getAddress(), aUriTitle);
}

public int /*long*/ SetUriTitle(int /*long*/ aUriTitle) {
	return XPCOM.VtblCall(8, getAddress(), aUriTitle);
}

public int /*long*/ GetUriHash(int /*long*/ aUriHash) {
	return XPCOM.VtblCall(9, getAddress(), aUriHash);
}

public int /*long*/ CompareHash(int /*long*/ item, int /*long*/[] _retval) {
	return XPCOM.VtblCall(10, getAddress(), item, _retval);
}

}
