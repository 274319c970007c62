/*
 * Wraps a native callback object with one method, HandleResult, which forwards its int argument to
 * slot 3, the first slot after the three nsISupports methods.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocalCertCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final nsID NS_ILOCALCERTCALLBACK_IID = new nsID(
			"518124e9-55e6-4e23-97c0-4995b3a1bec6");
	public static final String NS_ILOCALCERTCALLBACK_IID_STRING = "518124e9-55e6-4e23-97c0-4995b3a1bec6"; //$NON-NLS-1$

	public nsILocalCertCallback(int address) {
		super(address);
	}

	public int HandleResult(int result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}
}
