/*
 * Invokes a native error callback at slot 3, passing the error result first and the file address
 * second, and returns the callback's int result without inspecting it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

//@Reflected
public class nsINativeFileWatcherErrorCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_INATIVEFILEWATCHERERRORCALLBACK_IID_STRING = "5DAEDDC3-FC94-4880-8A4F-26D910B92662";
	public static final nsID NS_INATIVEFILEWATCHERERRORCALLBACK_IID = new nsID(NS_INATIVEFILEWATCHERERRORCALLBACK_IID_STRING);

	public nsINativeFileWatcherErrorCallback(int address) {
		super(address);
	}

	// @Reflected("int Complete(nsresult, int)")
	public int Complete(int error, int file) {
		return XPCOM.VtblCall(3, getAddress(), error, file);
	}
}
