/*
 * Wraps a native thread observer pointer with three event-processing hooks that forward a native
 * thread address, plus an int flag where present, to literal slots 3, 4 and 5.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThreadObserver extends nsISupports {

	/**
	 * The methods hard-code slots 3 to 5 instead of using offsets from this value, so changing it
	 * does not move them.
	 */
	static final int LAST_METHOD_ID                = nsISupports.LAST_METHOD_ID + 3;
	public static final String NS_ITHREADOBSERVER_IID_STRING    = "cc8da053-1776-44c2-9199-b5a629d0a19d"; //$NON-NLS-1$
	public static final nsID   NS_ITHREADOBSERVER_IID           = new nsID(NS_ITHREADOBSERVER_IID_STRING);

	public nsIThreadObserver(int /*long*/ address) {
		super(address);
	}

	public int OnDispatchedEvent (int /*long*/ thread) {
		return XPCOM.VtblCall(3, getAddress(), thread);
	}

	public int OnProcessNextEvent (int /*long*/ thread, int mayWait) {
		return XPCOM.VtblCall(4, getAddress(), thread, mayWait);
	}

	public int AfterProcessNextEvent (int /*long*/ thread, int eventWasProcessed) {
		return XPCOM.VtblCall(5, getAddress(), thread, eventWasProcessed);
	}
}
