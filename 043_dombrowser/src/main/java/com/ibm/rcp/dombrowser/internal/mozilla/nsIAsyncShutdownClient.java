/*
 * Forwards four calls on a native shutdown client to the vtable slots one to four past
 * nsISupports. The slot order here must match the native table, because a shifted index would call
 * a different method.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncShutdownClient extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;
	
	public static final String NS_IASYNCSHUTDOWNCLIENT_IID_STRING =
		"d2031049-b990-43a2-95be-59f8a3ca5954"; //$NON-NLS-1$

	public static final nsID NS_IASYNCSHUTDOWNCLIENT_IID = 
		new nsID(NS_IASYNCSHUTDOWNCLIENT_IID_STRING);

	public nsIAsyncShutdownClient(int /*long*/ address) {
		super(address);
	}

	public int GetName(int /*long*/ aNames) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aNames);
	}

	/**
	 * All four arguments go to the native call in this order, and aLineNumber is the only one not
	 * marked as a pointer-width value.
	 */
	public int AddBlocker(int /*long*/ aBlocker, int /*long*/ aFileName, int aLineNumber, int /*long*/ aStack) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aBlocker, aFileName, aLineNumber, aStack);
	}

	public int RemoveBlocker(int /*long*/ aBlocker) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aBlocker);
	}

	public int GetJsclient(int /*long*/[] aJsclient) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aJsclient);
	}

}
