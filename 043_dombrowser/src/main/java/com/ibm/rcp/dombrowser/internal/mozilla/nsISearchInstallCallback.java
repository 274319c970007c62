/*
 * Wraps a native search-install callback, forwarding OnSuccess and OnError to vtable slots 3 and 4
 * through XPCOM.VtblCall and returning the int status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISearchInstallCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;
	
	/**
	 * Codes for the int argument of OnError; for example, OnError(ERROR_DUPLICATE_ENGINE) passes
	 * 2.
	 */
	public static final int ERROR_UNKNOWN_FAILURE = 0x1;
	public static final int ERROR_DUPLICATE_ENGINE = 0x2;
	
	public static final String NS_ISEARCHINSTALLCALLBACK_IID_STRING = "9fc39136-f08b-46d3-b232-96f4b7b0e235"; //$NON-NLS-1$
	public static final nsID NS_ISEARCHINSTALLCALLBACK_IID = 	new nsID(NS_ISEARCHINSTALLCALLBACK_IID_STRING);

	public nsISearchInstallCallback(int /*long*/ address) {
		super(address);
	}
	
	/* void OnSuccess (in nsISearchEngine search); */
	public int OnSuccess (int /*long*/ search) {
		return XPCOM.VtblCall(3, getAddress(), search);
	}
	
	/* void OnError (in int32_t error); */
	public int OnError (int error) {
		return XPCOM.VtblCall(4, getAddress(), error);
	}

}
