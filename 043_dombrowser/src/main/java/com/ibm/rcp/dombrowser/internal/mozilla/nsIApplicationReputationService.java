/*
 * Wraps a native reputation service by address. QueryReputation forwards a query pointer and a
 * callback pointer to vtable slot 3 and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationReputationService extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationReputationService(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int QueryReputation(int /*long*/ aQuery, int /*long*/ aCallback) {
		return XPCOM.VtblCall(3, getAddress(), aQuery, aCallback);
	}

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IAPPLICATIONREPUTATIONSERVICE_IID_STRING = "c9f03479-fd68-4393-acb2-c88d4f563174";
	public static final nsID NS_IAPPLICATIONREPUTATIONSERVICE_IID = new nsID(NS_IAPPLICATIONREPUTATIONSERVICE_IID_STRING);

}
