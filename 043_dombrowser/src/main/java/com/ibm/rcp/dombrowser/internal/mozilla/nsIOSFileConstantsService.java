/*
 * Wraps a native object whose single call, Init, goes through XPCOM.VtblCall at slot 3 with no
 * argument besides the object's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOSFileConstantsService extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IOSFILECONSTANTSSERVICE_IID_STRING = "d6dd239f-34d6-4b34-baa1-f69ab4a20bc4";
	public static final nsID NS_IOSFILECONSTANTSSERVICE_IID = new nsID(NS_IOSFILECONSTANTSSERVICE_IID_STRING);
	
	public nsIOSFileConstantsService(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ Init() {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}
}
