/*
 * Wraps a native certificate verification listener at an int address, with Notify passing a result
 * handle and a status code to slot 3 of XPCOM.VtblCall and returning its int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertVerificationListener extends nsISupports {

	public static final String NS_ICERTVERIFICATIONLISTENER_IID_STRING = "6684bce9-50db-48e1-81b7-98102bf81357"; //$NON-NLS-1$

	public static final nsID NS_ICERTVERIFICATIONLISTENER_IID = new nsID(NS_ICERTVERIFICATIONLISTENER_IID_STRING);

	static final int LAST_METHOD_ID = 3;

	public nsICertVerificationListener(int address) {
		super(address);
	}

	public int Notify(int result, int status) {
		return XPCOM.VtblCall(3, getAddress(), result, status);
	}
}
