/*
 * Read-only view of a native visit record. Each getter forwards to one vtable slot and writes its
 * value into element 0 of the array passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIVisitInfo extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public static final String MOZIVISITINFO_IID_STRING = "41e4ccc9-f0c8-4cd7-9753-7a38514b8488"; //$NON-NLS-1$
	public static final nsID MOZIVISITINFO_IID = new nsID(MOZIVISITINFO_IID_STRING);

	public mozIVisitInfo(int /* long */address) {
		super(address);
	}

	/**
	 * Visit id and date use long arrays because both are 64-bit values; the transition type fits
	 * an int, and the referrer comes back as a native interface address.
	 */
	public int /* long */GetVisitId(long[] aVisitId) {
		return XPCOM.VtblCall(3, getAddress(), aVisitId);
	}

	public int /* long */GetVisitDate(long[] aVisitDate) {
		return XPCOM.VtblCall(4, getAddress(), aVisitDate);
	}

	public int /* long */GetTransitionType(int[] aTransitionType) {
		return XPCOM.VtblCall(5, getAddress(), aTransitionType);
	}

	public int /* long */GetReferrerURI(int[] aReferrerURI) {
		return XPCOM.VtblCall(6, getAddress(), aReferrerURI);
	}
}
