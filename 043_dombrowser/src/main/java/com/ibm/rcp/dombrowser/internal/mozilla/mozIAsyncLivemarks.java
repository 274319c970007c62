/*
 * Wraps a native livemark interface in slots 3 to 6; the add, remove and get calls take an int[]
 * callback, while reload takes a plain address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIAsyncLivemarks extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String MOZIASYNCLIVEMARKS_IID_STRING = "672387b7-a75d-4e8f-9b49-5c1dcbfff46b"; //$NON-NLS-1$
	public static final nsID MOZIASYNCLIVEMARKS_IID = new nsID(MOZIASYNCLIVEMARKS_IID_STRING);

	public mozIAsyncLivemarks(int /*long*/ address) {
		super(address);
	}
	/**
	 * The callback is an int[], unlike the plain-address callback in ReloadLivemarks.
	 */
	public int AddLivemark(int /*long*/ livemark, int /*long*/[] callback) {
		return XPCOM.VtblCall(3, getAddress(), livemark, callback);
	}
	public int RemoveLivemark(int /*long*/ livemark, int /*long*/[] callback) {
		return XPCOM.VtblCall(4, getAddress(), livemark, callback);
	}
	public int GetLivemark(int /*long*/ livemark, int /*long*/[] callback) {
		return XPCOM.VtblCall(5, getAddress(), livemark, callback);
	}
	public int ReloadLivemarks(int /*long*/ callback) {
		return XPCOM.VtblCall(6, getAddress(), callback);
	}
}
