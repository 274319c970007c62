package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A request under way: name, pending, status, cancel, suspend, resume, load group and flags.
 */
public class nsIRequest extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 10;

	public nsIRequest(long address) {
		super(address);
	}

	public int GetName(long aName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aName);
	}
}
