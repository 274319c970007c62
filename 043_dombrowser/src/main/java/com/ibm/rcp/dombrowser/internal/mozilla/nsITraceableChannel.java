/*
 * Wraps a native channel interface pointer; SetNewListener forwards the listener and a _retval
 * array to vtable slot 3 through XPCOM.VtblCall and returns that call's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITraceableChannel extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITRACEABLECHANNEL_IID_STRING = "68167b0b-ef34-4d79-a09a-8045f7c5140e"; //$NON-NLS-1$
	public static final nsID NS_ITRACEABLECHANNEL_IID = new nsID(
			NS_ITRACEABLECHANNEL_IID_STRING);

	public nsITraceableChannel(int address) {
		super(address);
	}

	public int SetNewListener(int aListener, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aListener, _retval);
	}
}
