/*
 * Invokes a native error callback at slot 3 with a status and a message, both as ints, and returns
 * the callback's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

//@Reflected
public class nsINativeOSFileErrorCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_INATIVEOSFILEERRORCALLBACK_IID_STRING = "F612E0FC-6736-4D24-AA50-FD661B3B40B6";
	public static final nsID NS_INATIVEOSFILEERRORCALLBACK_IID = new nsID(NS_INATIVEOSFILEERRORCALLBACK_IID_STRING);

	public nsINativeOSFileErrorCallback(int address) {
		super(address);
	}

	// @Reflected("int Complete(int, int)")
	public int Complete(int status, int message) {
		return XPCOM.VtblCall(3, getAddress(), status, message);
	}
}
