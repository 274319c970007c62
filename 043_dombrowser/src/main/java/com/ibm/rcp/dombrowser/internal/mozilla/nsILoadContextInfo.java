/*
 * Forwards slots 3 to 6 of a native interface to XPCOM.VtblCall. Each slot is a getter that fills
 * its array and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoadContextInfo extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	public static final String NS_ILOADCONTEXTINFO_IID_STRING = "1ea9cbdb-9df4-46a0-8c45-f4091aad9459"; //$NON-NLS-1$
	public static final nsID NS_ILOADCONTEXTINFO_IID = new nsID(NS_ILOADCONTEXTINFO_IID_STRING);
	
	/**
	 * Named app id values, 0 and -1, of the same int type as the array that GetAppId fills.
	 */
	public static final int NO_APP_ID = 0;
	public static final int UNKNOWN_APP_ID = -1;

public nsILoadContextInfo(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetIsPrivate(int /*long*/[] aIsPrivate) {
	return XPCOM.VtblCall(3, getAddress(), aIsPrivate);
}

public int /*long*/ GetAppId(int /*long*/[] aAppId) {
	return XPCOM.VtblCall(4, getAddress(), aAppId);
}

public int /*long*/ GetIsInBrowserElement(int /*long*/[] aIsInBrowserElement) {
	return XPCOM.VtblCall(5, getAddress(), aIsInBrowserElement);
}

public int /*long*/ GetIsAnonymous(int /*long*/[] aIsAnonymous) {
	return XPCOM.VtblCall(6, getAddress(), aIsAnonymous);
}

}
