/*
 * Wraps a native download manager UI object with three calls in vtable slots 3 to 5, each
 * returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The minimal implementation of <code>nsIDownloadManagerUI</code> interface.
 */
public class nsIDownloadManagerUI extends nsISupports{
	
	public nsIDownloadManagerUI(int address) {
		super(address);
	}

	public static final String NS_IDOWNLOADMANAGERUI_IID_STRING = "0c76d4cf-0b06-4c1a-9bea-520c7bbdba99"; //$NON-NLS-1$
	public static final nsID NS_IDOWNLOADMANAGERUI_IID = new nsID(NS_IDOWNLOADMANAGERUI_IID_STRING);
	
	static final int LAST_METHOD_ID = 5;

	/**
	 * Values for the short aReason argument of Show.
	 */
	public static final short REASON_USER_INTERACTED = 0;
	public static final short REASON_NEW_DOWNLOAD = 1;

	/**
	 * aUsePrivateUI travels as an int like the other arguments; only aReason is a short.
	 */
	public int Show(int aParent, int aInitiator, short aReason, int aUsePrivateUI){
		return XPCOM.VtblCall(3, getAddress(), aParent, aInitiator, aReason, aUsePrivateUI);
	}
	public int GetVisible(int[] aVisible){
		return XPCOM.VtblCall(4, getAddress(), aVisible);
	}
	public int GetAttention(){
		return XPCOM.VtblCall(5, getAddress());
	}


}
