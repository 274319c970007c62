/*
 * Wraps a native dropped-link handler: CanDropLink in slot 3 writes its answer into _retval, and
 * DropLink in slot 4 passes the link, name, replace flag and triggering principal as ints. Both
 * return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIDroppedLinkHandler
 */
public class nsIDroppedLinkHandler extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDROPPEDLINKHANDLER_IID_STRING = "6B58A5A7-76D0-4E93-AB2E-4DE108683FF8"; //$NON-NLS-1$
	public static final nsID NS_IDROPPEDLINKHANDLER_IID = new nsID(NS_IDROPPEDLINKHANDLER_IID_STRING);

	public nsIDroppedLinkHandler(int address) {
		super(address);
	}

	public int CanDropLink(int aLink, int aAllowReplace, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aLink, aAllowReplace, _retval);
	}

	public int DropLink(int aLink, int aName, int aAllowReplace, int aTriggeringPrincipal) {
		return XPCOM.VtblCall(4, getAddress(), aLink, aName, aAllowReplace, aTriggeringPrincipal);
	}
}
