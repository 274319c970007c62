/*
 * Starts a native read at slot 3, passing the path, success callback, error callback and a
 * dontCopy flag as ints in that order, and returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

//@Reflected
public class nsINativeOSFileInternalsService extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_INATIVEOSFILEINTERNALSSERVICE_IID_STRING = "913362AD-1526-4623-9E6B-A2EB08AFBBB9";
	public static final nsID NS_INATIVEOSFILEINTERNALSSERVICE_IID = new nsID(NS_INATIVEOSFILEINTERNALSSERVICE_IID_STRING);

	public nsINativeOSFileInternalsService(int address) {
		super(address);
	}

	// @Reflected("int Read(int, int, int, int)")
	public int Read(int path, int success, int error, int dontCopy) {
		return XPCOM.VtblCall(3, getAddress(), path, success, error, dontCopy);
	}
}
