/*
 * Wraps a native XPCOM object that supplies SSL status. GetSSLStatus calls slot 3, the first after
 * nsISupports, with the caller's array as the out-parameter.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISSLStatusProvider extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ISSLSTATUSPROVIDER_IID_STRING = "179b1ab1-0950-4427-9556-6f496dc4a27f"; //$NON-NLS-1$

	public static final nsID NS_ISSLSTATUSPROVIDER_IID = new nsID(NS_ISSLSTATUSPROVIDER_IID_STRING);

	public nsISSLStatusProvider(int address) {
		super(address);
	}

	public int GetSSLStatus(int[] aSslStatus) {
		return XPCOM.VtblCall(3, getAddress(), aSslStatus);
	}
}
