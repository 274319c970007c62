/*
 * Extends the request-observer wrapper with Init, which forwards an observer pointer and a context
 * pointer to vtable slot 5 and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRequestObserverProxy extends nsIRequestObserver {

	/**
	 * Equals Init's slot 5, the highest slot this class calls.
	 */
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IREQUESTOBSERVERPROXY_IID_STRING = "c2b06151-1bf8-4eef-aea9-1532f12f5a10"; //$NON-NLS-1$
	public static final nsID NS_IREQUESTOBSERVERPROXY_IID = new nsID(NS_IREQUESTOBSERVERPROXY_IID_STRING);

	public nsIRequestObserverProxy(int address) {
		super(address);
	}

	public int Init(int observer, int context) {
		return XPCOM.VtblCall(5, getAddress(), observer, context);
	}
}
