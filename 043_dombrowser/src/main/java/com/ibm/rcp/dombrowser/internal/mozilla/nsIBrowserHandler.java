/*
 * Java proxy over a native interface pointer: each of its five methods passes the address from
 * getAddress() and its arguments to the vtable slot at a fixed offset past the nsISupports slots,
 * and returns the native result code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBrowserHandler extends nsISupports {
	public static final String NS_IBROWSERHANDLER_IID_STRING = "8D3F5A9D-118D-4548-A137-CF7718679069"; //$NON-NLS-1$
	static final public nsID NS_IBROWSERHANDLER_IID = new nsID(NS_IBROWSERHANDLER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	public nsIBrowserHandler(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetStartPage(int /*long*/ aStartPage) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aStartPage);
	}
	
	public int /*long*/ SetStartPage(int /*long*/ aStartPage) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aStartPage);
	}
	
	public int /*long*/ GetDefaultArgs(int /*long*/ aDefaultArgs) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aDefaultArgs);
	}
	
	public int /*long*/ SetDefaultArgs(int /*long*/ aDefaultArgs) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aDefaultArgs);
	}
	
	/**
	 * LAST_METHOD_ID equals nsISupports.LAST_METHOD_ID + 5, so this call lands on the fifth and
	 * final added slot, right after SetDefaultArgs at +4.
	 */
	public int /*long*/ GetFeatures(int /*long*/ aDefaultArgs, int /*long*/ aFeatures) {
		return XPCOM.VtblCall(nsIBrowserHandler.LAST_METHOD_ID, getAddress(), aDefaultArgs, aFeatures);
	}
}
