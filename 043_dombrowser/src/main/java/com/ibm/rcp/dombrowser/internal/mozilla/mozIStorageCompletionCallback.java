package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Callbacks after mozIStorageAsyncConnection.asyncClose was called.
 */
public class mozIStorageCompletionCallback extends nsISupports {
	public static final String MOZISTORAGECOMPLETIONCALLBACK_IID_STRING = "8cbf2dc2-91e0-44bc-984f-553638412071"; //$NON-NLS-1$
	public static final nsID MOZISTORAGECOMPLETIONCALLBACK_IID = new nsID(MOZISTORAGECOMPLETIONCALLBACK_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	/**
	 * @param address
	 */
	public mozIStorageCompletionCallback(int address) {
		super(address);
	}

	/**
	 * Callback for asyncClose.
	 * 
	 * @param aStatus (nsresult)
	 * @param status_array (nsISupports!)
	 * @return
	 */
	public int Complete(int aStatus, int /*long*/ status_array) {
		// aStatus is the nsresult of the close, and status_array is an nsISupports address.
		// Complete is the only slot, so LAST_METHOD_ID is nsISupports plus 1.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aStatus, status_array);
	}
}
