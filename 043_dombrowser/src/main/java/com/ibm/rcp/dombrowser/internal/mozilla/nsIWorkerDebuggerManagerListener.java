/*
 * Calls two notification slots on a native listener, each passing one debugger address after the
 * object address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWorkerDebuggerManagerListener extends nsISupports {
	/**
	 * A subclass would add its own slot offsets to this count, as nsIWindowCreator2 does with its
	 * parent's.
	 */
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IWORKERDEBUGGERMANAGERLISTENER_IID_STRING = "d2aa74ee-6b98-4d5d-8173-4e23422daf1e"; //$NON-NLS-1$
	public static final nsID NS_IWORKERDEBUGGERMANAGERLISTENER_IID = new nsID(NS_IWORKERDEBUGGERMANAGERLISTENER_IID_STRING);

	public nsIWorkerDebuggerManagerListener(int address) {
		super(address);
	}


	public int OnRegister(int aDebugger) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDebugger);
	}

	public int OnUnregister(int aDebugger) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aDebugger);
	}
}
