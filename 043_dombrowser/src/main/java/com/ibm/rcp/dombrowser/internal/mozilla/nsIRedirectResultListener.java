/*
 * Passes a single int, proceed, to vtable slot 3 of a native redirect-result listener and returns
 * the native status code; nothing is written back to Java.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRedirectResultListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IREDIRECTRESULTLISTENER_IID_STRING = "85cd2640-e91e-41ac-bdca-1dbf10dc131e"; //$NON-NLS-1$
	public static final nsID NS_IREDIRECTRESULTLISTENER_IID = new nsID(NS_IREDIRECTRESULTLISTENER_IID_STRING);

	public nsIRedirectResultListener(int address) {
		super(address);
	}

	public int OnRedirectResult(int proceed) {
		return XPCOM.VtblCall(3, getAddress(), proceed);
	}
}
