/*
 * Forwards eight calls on a native shutdown service to the vtable slots one to eight past
 * nsISupports. MakeBarrier takes a name address and an array, and each of the seven getters passes
 * one array and returns the native int result. The slots follow the declaration order, so
 * inserting a method in the middle would shift every later index.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncShutdownService  extends nsISupports {

	/**
	 * Eight slots are used here, so a subclass would start at nsISupports.LAST_METHOD_ID + 9.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;
	
	public static final String NS_IASYNCSHUTDOWNSERVICE_IID_STRING =
		"db365c78-c860-4e64-9a63-25b73f89a016"; //$NON-NLS-1$

	public static final nsID NS_IASYNCSHUTDOWNSERVICE_IID = 
		new nsID(NS_IASYNCSHUTDOWNSERVICE_IID_STRING);

	public nsIAsyncShutdownService(int /*long*/ address) {
		super(address);
	}

	/**
	 * This is slot 1: aName goes in as an address, and barrier goes in as an array the native side
	 * can write into.
	 */
	public int MakeBarrier(int /*long*/ aName, int /*long*/[] barrier) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aName, barrier);
	}

	public int GetProfileBeforeChange(int /*long*/[] aProfileBeforeChange) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aProfileBeforeChange);
	}

	public int GetProfileChangeTeardown(int /*long*/[] aProfileChangeTeardown) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aProfileChangeTeardown);
	}

	public int GetQuitApplicationGranted(int /*long*/[] aQuitApplicationGranted) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aQuitApplicationGranted);
	}

	public int GetSendTelemetry(int /*long*/[] aSendTelemetry) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aSendTelemetry);
	}

	public int GetContentChildShutdown(int /*long*/[] aContentChildShutdown) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aContentChildShutdown);
	}

	public int GetWebWorkersShutdown(int /*long*/[] aWebWorkersShutdown) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aWebWorkersShutdown);
	}

	public int GetXpcomThreadsShutdown(int /*long*/[] aXpcomThreadsShutdown) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aXpcomThreadsShutdown);
	}

}
