/*
 * Adds or removes a watched path on a native service through slots 3 and 4. Both calls take the
 * same four int addresses in the same order: the file, the change callback, the error callback and
 * the success callback.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

//@Reflected
public class nsINativeFileWatcherService extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_INATIVEFILEWATCHERSERVICE_IID_STRING = "B3A4E8D8-7DC8-47DB-A8B4-83736D7AC1AA";
	public static final nsID NS_INATIVEFILEWATCHERSERVICE_IID = new nsID(NS_INATIVEFILEWATCHERSERVICE_IID_STRING);

	public nsINativeFileWatcherService(int address) {
		super(address);
	}

	// @Reflected("int AddPath(int, int, int, int)")
	public int AddPath(int file, int cb, int errorCb, int successCb) {
		return XPCOM.VtblCall(3, getAddress(), file, cb, errorCb, successCb);
	}

	// @Reflected("int RemovePath(int, int, int, int)")
	public int RemovePath(int file, int cb, int errorCb, int successCb) {
		return XPCOM.VtblCall(4, getAddress(), file, cb, errorCb, successCb);
	}
}
