/*
 * Invokes a native success callback at slot 3 with a single file address and returns its int
 * result; unlike the change callback, no change type is passed.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

//@Reflected
public class nsINativeFileWatcherSuccessCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_INATIVEFILEWATCHERSUCCESSCALLBACK_IID_STRING = "C3D7F542-681B-4ABD-9D65-9D799B29A42B";
	public static final nsID NS_INATIVEFILEWATCHERSUCCESSCALLBACK_IID = new nsID(NS_INATIVEFILEWATCHERSUCCESSCALLBACK_IID_STRING);

	public nsINativeFileWatcherSuccessCallback(int address) {
		super(address);
	}

	// @Reflected("int Complete(int)")
	public int Complete(int file) {
		return XPCOM.VtblCall(3, getAddress(), file);
	}
}
