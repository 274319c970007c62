/*
 * Calls the single method of a native visited-status callback, which sits at slot 3, the same
 * value as LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIVisitedStatusCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String MOZIVISITEDSTATUSCALLBACK_IID_STRING = "994092bf-936f-449b-8dd6-0941e024360d"; //$NON-NLS-1$
	public static final nsID MOZIVISITEDSTATUSCALLBACK_IID = new nsID(MOZIVISITEDSTATUSCALLBACK_IID_STRING);

	public mozIVisitedStatusCallback(int /* long */address) {
		super(address);
	}

	/**
	 * The visited flag crosses as an int, with zero meaning false, alongside the native address of
	 * the URI.
	 */
	public int /* long */IsVisited(int /* long */aUri, int aIsVisited) {
		return XPCOM.VtblCall(3, getAddress(), aUri, aIsVisited);
	}
}
