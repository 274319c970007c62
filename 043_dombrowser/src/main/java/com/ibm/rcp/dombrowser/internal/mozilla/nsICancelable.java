/*
 * Wraps a native cancelable object and calls Cancel, the first slot past the nsISupports methods,
 * passing the reason code through.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An operation that can be stopped with a reason code.
 */
public class nsICancelable extends nsISupports {

	public static final String NS_ICANCELABLE_IID_STRING = "d94ac0a0-bb18-46b8-844e-84159064b0bd";
	public static final nsID NS_ICANCELABLE_IID = new nsID(NS_ICANCELABLE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsICancelable(long address) {
		super(address);
	}

	/**
	 * Returns the native result code as is; nothing is thrown here.
	 */
	public int Cancel(long aReason) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aReason);
	}
}
