/*
 * Wraps the object at an int address and forwards three calls at slots 3 to 5 through
 * XPCOM.VtblCall, returning each int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEventTarget extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IEVENTTARGET_IID_STRING = "f9d60700-e6dc-4a72-9537-689058655472"; //$NON-NLS-1$

	public static final nsID NS_IEVENTTARGET_IID = new nsID(NS_IEVENTTARGET_IID_STRING);

	/**
	 * Named values 0 and 1, kept distinct so a caller can tell the two dispatch modes apart.
	 */
	public static final int DISPATCH_NORMAL = 0;

	public static final int DISPATCH_SYNC = 1;

	public nsIEventTarget(int address) {
		super(address);
	}

	public int IsOnCurrentThread(int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}

	public int DispatchFromC(int aRunnable, int aIdealOrSyncDispatch) {
		return XPCOM.VtblCall(4, getAddress(), aRunnable, aIdealOrSyncDispatch);
	}

	/**
	 * aFlags is passed through as given; this class does no checking of its value.
	 */
	public int Dispatch(int aEvent, int aFlags) {
		return XPCOM.VtblCall(5, getAddress(), aEvent, aFlags);
	}
}
