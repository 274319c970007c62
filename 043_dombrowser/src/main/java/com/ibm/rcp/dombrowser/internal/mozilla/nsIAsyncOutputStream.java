/*
 * Forwards CloseWithStatus and AsyncWait to a native object through the vtable slots one and two
 * past nsIOutputStream's last slot, so the inherited stream methods keep the lower slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncOutputStream extends nsIOutputStream {

	/**
	 * This is the highest slot used here, and a subclass would number its own slots from it.
	 */
	static final int LAST_METHOD_ID = nsIOutputStream.LAST_METHOD_ID + 2;
	
	static public final String NS_IASYNCOUTPUTSTREAM_IID_STRING = "beb632d3-d77a-4e90-9134-f9ece69e8200";
	static public final nsID NS_IASYNCOUTPUTSTREAM_IID =
		new nsID(NS_IASYNCOUTPUTSTREAM_IID_STRING);

	static public final int WAIT_CLOSURE_ONLY = 0x00000001;

	public nsIAsyncOutputStream(int /*long*/ address) {
		super(address);
	}

	public int CloseWithStatus(int /*long*/ status) {
		return XPCOM.VtblCall(nsIOutputStream.LAST_METHOD_ID + 1, getAddress(), status);
	}

	public int AsyncWait(int /*long*/ aCallback, int aFlags, int aRequestedCount, int /*long*/ aEventTarget) {
		return XPCOM.VtblCall(nsIOutputStream.LAST_METHOD_ID + 2, getAddress(), aCallback, aFlags, aRequestedCount, aEventTarget);
	}

}
