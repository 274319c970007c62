/*
 * Exposes one method, which calls slot 3 of the native table under a different IID from
 * nsINetUtil, where the method of the same name also uses slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINetUtil_ESR_38 extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_INETUTIL_ESR_38_IID_STRING = "e82f2b9d-8bac-48bb-ade7-26a7cd4fb894";
	public static final nsID NS_INETUTIL_ESR_38_IID = new nsID(NS_INETUTIL_ESR_38_IID_STRING);

	public nsINetUtil_ESR_38(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ ParseRequestContentType(int /*long*/ typeStr, int /*long*/ charStr, int [] hadCharset, int /*long*/ _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), typeStr, charStr, hadCharset, _retval);
	}

}
