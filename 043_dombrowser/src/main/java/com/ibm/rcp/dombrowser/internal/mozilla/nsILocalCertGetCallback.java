/*
 * Wraps a native callback object whose single method, HandleCert, passes its two int arguments,
 * cert then rv, to slot 3 and returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocalCertGetCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final nsID NS_ILOCALCERTGETCALLBACK_IID = new nsID(
			"cc09633e-7c70-4093-a9cf-79ab676ca8a9");
	public static final String NS_ILOCALCERTGETCALLBACK_IID_STRING = "cc09633e-7c70-4093-a9cf-79ab676ca8a9"; //$NON-NLS-1$

	public nsILocalCertGetCallback(int address) {
		super(address);
	}

	public int HandleCert(int cert, int rv) {
		return XPCOM.VtblCall(3, getAddress(), cert, rv);
	}
}
