/*
 * Lets Java call into a native visit-info callback object, forwarding each notification to its
 * vtable slot and returning the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIVisitInfoCallback extends nsISupports {
	static final int LAST_METHOD_ID = 5;

	public static final String MOZIVISITINFOCALLBACK_IID_STRING = "1f266877-2859-418b-a11b-ec3ae4f4f93d"; //$NON-NLS-1$
	public static final nsID MOZIVISITINFOCALLBACK_IID = new nsID(MOZIVISITINFOCALLBACK_IID_STRING);

	public mozIVisitInfoCallback(int /* long */address) {
		super(address);
	}

	/**
	 * Takes the result code by value, together with the native address of the visit info it refers
	 * to.
	 */
	public int /* long */HandleError(int resultCode, int /* long */info) {
		return XPCOM.VtblCall(3, getAddress(), resultCode, info);
	}

	public int /* long */HandleResult(int /* long */info) {
		return XPCOM.VtblCall(4, getAddress(), info);
	}

	public int /* long */HandleCompletion() {
		return XPCOM.VtblCall(5, getAddress());
	}
}
