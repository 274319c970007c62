/*
 * Wraps a native resolve listener pointer and calls its two callbacks. OnServiceResolved uses slot
 * 3 and passes the service-info pointer, and OnResolveFailed uses slot 4 and passes that pointer
 * plus an int error code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSServiceResolveListener extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_IDNSSERVICERESOLVELISTENER_IID_STRING = "24ee6408-648e-421d-accf-c6e5adeccf97"; //$NON-NLS-1$
	public static final nsID NS_IDNSSERVICERESOLVELISTENER_IID = new nsID(NS_IDNSSERVICERESOLVELISTENER_IID_STRING);

	public nsIDNSServiceResolveListener(int /*long*/ address) {
		super(address);
	}
	
	public int OnServiceResolved(int /*long*/ serviceInfo) {
		return XPCOM.VtblCall(3, getAddress(), serviceInfo);
	}
	
	public int OnResolveFailed(int /*long*/ serviceInfo, int errorCode) {
		return XPCOM.VtblCall(4, getAddress(), serviceInfo, errorCode);
	}
	
}
