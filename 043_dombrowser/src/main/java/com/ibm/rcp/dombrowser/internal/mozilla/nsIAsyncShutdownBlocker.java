/*
 * Forwards GetName, BlockShutdown and GetState to a native object at the vtable slots one to three
 * past nsISupports, returning each call's int result as it is.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncShutdownBlocker extends nsISupports{

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;
	
	static public final String NS_IASYNCSHUTDOWNBLOCKER_IID_STRING = "4ef43f29-6715-4b57-a750-2ff83695ddce";
	static public final nsID NS_IASYNCSHUTDOWNBLOCKER_IID =
		new nsID(NS_IASYNCSHUTDOWNBLOCKER_IID_STRING);

	public nsIAsyncShutdownBlocker(int /*long*/ address) {
		super(address);
	}

	/**
	 * Unlike GetState, GetName passes aName as a plain address rather than as an array.
	 */
	public int GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aName);
	}

	public int BlockShutdown(int /*long*/ aBarrierClient) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aBarrierClient);
	}

	public int GetState(int /*long*/[] state) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), state);
	}
}
