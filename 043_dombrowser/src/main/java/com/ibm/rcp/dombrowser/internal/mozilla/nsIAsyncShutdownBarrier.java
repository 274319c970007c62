/*
 * Forwards three calls on a native barrier object to the vtable slots one to three after
 * nsISupports. Each method returns the native call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncShutdownBarrier extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;
	
	public static final String NS_IASYNCSHUTDOWNBARRIER_IID_STRING =
		"50fa8a86-9c91-4256-8389-17d310adec90"; //$NON-NLS-1$

	public static final nsID NS_IASYNCSHUTDOWNBARRIER_IID = 
		new nsID(NS_IASYNCSHUTDOWNBARRIER_IID_STRING);

	public nsIAsyncShutdownBarrier(int /*long*/ address) {
		super(address);
	}

	/**
	 * aClient is passed to the native call as an array, so a value can be written back into it.
	 */
	public int GetClient(int /*long*/[] aClient) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aClient);
	}

	public int GetState(int /*long*/[] aState) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aState);
	}

	public int Wait(int /*long*/ aCallback) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aCallback);
	}

}
