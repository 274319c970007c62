/*
 * Wraps a native reputation callback by address. Its one method, OnComplete, uses vtable slot 3,
 * the first after the inherited nsISupports slots, and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationReputationCallback extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationReputationCallback(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int OnComplete(int /*long*/ aShouldBlock, int /*long*/ aRv) {
		return XPCOM.VtblCall(3, getAddress(), aShouldBlock, aRv);
	}

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IAPPLICATIONREPUTATIONCALLBACK_IID_STRING = "9a228470-cfe5-11e2-8b8b-0800200c9a66";
	public static final nsID NS_IAPPLICATIONREPUTATIONCALLBACK_IID = new nsID(NS_IAPPLICATIONREPUTATIONCALLBACK_IID_STRING);

}
