/*
 * Wraps a native interface pointer and forwards three calls to consecutive vtable slots after
 * those of nsISupports; each method returns the native call's result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBrowserGlue extends nsISupports {
	static final public String NS_IBROWSERGLUE_IID_STRING = "781df699-17dc-4237-b3d7-876ddb7085e3"; //$NON-NLS-1$
	static final public nsID NS_IBROWSERGLUE_IID = new nsID(NS_IBROWSERGLUE_IID_STRING);
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsIBrowserGlue(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ Sanitize(int /*long*/ parent) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), parent);
	}
	
	public int /*long*/ EnsurePlacesDefaultQueriesInitialized() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
	}
	
	/**
	 * Slot nsISupports.LAST_METHOD_ID + 3, the last one here, reached through LAST_METHOD_ID; the
	 * window reference comes back through _retval.
	 */
	public int /*long*/ GetMostRecentBrowserWindow(int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsIBrowserGlue.LAST_METHOD_ID, getAddress(), _retval);
	}
}
