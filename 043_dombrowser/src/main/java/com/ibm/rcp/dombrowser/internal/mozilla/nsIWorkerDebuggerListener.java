/*
 * Invokes three event slots on a native listener object just past nsISupports, passing message,
 * file and line values as plain ints.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWorkerDebuggerListener extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IWORKERDEBUGGERLISTENER_IID_STRING = "9cf3b48e-361d-486a-8917-55cf8d00bb41"; //$NON-NLS-1$
	public static final nsID NS_IWORKERDEBUGGERLISTENER_IID = new nsID(NS_IWORKERDEBUGGERLISTENER_IID_STRING);

	public nsIWorkerDebuggerListener(int address) {
		super(address);
	}


	public int OnClose() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress());
	}

	/**
	 * The arguments go to slot + 2 in the order file name, line number, message, each as an int;
	 * reordering them here would change what the native side receives in each position.
	 */
	public int OnError(int aFilename, int aLineno, int aMessage) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aFilename, aLineno, aMessage);
	}

	public int OnMessage(int aMessage) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aMessage);
	}
}
