package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An SWT control in a page: its element, its native handle and its listener.
 */
public class nsISWTPluginInstance extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsISWTPluginInstance(long address) {
		super(address);
	}

	public int GetDOMElement(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
	}

	public int GetWndHandle(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
	}

	public int SetListener(long aListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aListener);
	}
}
