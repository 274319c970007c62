/*
 * Wraps a native listener pointer and calls its four registration callbacks through
 * XPCOM.VtblCall, at slots 3 to 6 after the three nsISupports slots. The success callbacks pass
 * only the service-info pointer, while the failure callbacks also pass an int error code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSRegistrationListener extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_IDNSREGISTRATIONLISTENER_IID_STRING = "e165e4be-abf4-4963-a66d-ed3ca116e5e4"; //$NON-NLS-1$
	public static final nsID NS_IDNSREGISTRATIONLISTENER_IID = new nsID(NS_IDNSREGISTRATIONLISTENER_IID_STRING);

	/**
	 * Negative error code kept as a named constant next to the errorCode parameters below.
	 */
	public static final int ERROR_SERVICE_NOT_RUNNING = -65563;

	public nsIDNSRegistrationListener(int /*long*/ address) {
		super(address);
	}
	
	public int OnServiceRegistered(int /*long*/ serviceInfo) {
		return XPCOM.VtblCall(3, getAddress(), serviceInfo);
	}
	
	public int OnServiceUnregistered(int /*long*/ serviceInfo) {
		return XPCOM.VtblCall(4, getAddress(), serviceInfo);
	}
	
	public int OnRegistrationFailed(int /*long*/ serviceInfo, int errorCode) {
		return XPCOM.VtblCall(5, getAddress(), serviceInfo, errorCode);
	}
	
	public int OnUnregistrationFailed(int /*long*/ serviceInfo, int errorCode) {
		return XPCOM.VtblCall(6, getAddress(), serviceInfo, errorCode);
	}

}
