/*
 * Tells a native listener through vtable slot 3 that a remote file open has completed, passing the
 * handle as an int and returning the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRemoteOpenFileListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IREMOTEOPENFILELISTENER_IID_STRING = "5c89208c-fe2b-4e04-9783-93bcf5c3b783"; //$NON-NLS-1$
	public static final nsID NS_IREMOTEOPENFILELISTENER_IID = new nsID(NS_IREMOTEOPENFILELISTENER_IID_STRING);

	public nsIRemoteOpenFileListener(int address) {
		super(address);
	}

	public int OnRemoteFileOpenComplete(int handle) {
		return XPCOM.VtblCall(3, getAddress(), handle);
	}
}
