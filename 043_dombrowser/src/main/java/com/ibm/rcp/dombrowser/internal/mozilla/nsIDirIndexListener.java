/*
 * Lets Java code invoke the two callbacks of a native directory-index listener on vtable slots 3
 * and 4. Request, context and index or info are passed as raw int values, and each call returns
 * the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDirIndexListener extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDIRINDEXLISTENER_IID_STRING = "fae4e9a8-1dd1-11b2-b53c-8f3aa1bbf8f5";
	public static final nsID NS_IDIRINDEXLISTENER_IID = new nsID(NS_IDIRINDEXLISTENER_IID_STRING);

	public nsIDirIndexListener(int address) {
		super(address);
	}

	public int OnIndexAvailable(int aRequest, int aContext, int aIndex) {
		return XPCOM.VtblCall(3, getAddress(), aRequest, aContext, aIndex);
	}

	public int OnInformationAvailable(int aRequest, int aContext, int aInfo) {
		return XPCOM.VtblCall(4, getAddress(), aRequest, aContext, aInfo);
	}
}
