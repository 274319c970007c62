/*
 * Wraps a native callback and invokes its single handler on slot 3, passing the message as a
 * native address and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMSystemMessageCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IDOMSYSTEMMESSAGECALLBACK_IID_STRING = "42692976-57fd-4bb4-ab95-2b97ebdc5056";
	public static final nsID NS_IDOMSYSTEMMESSAGECALLBACK_IID = new nsID(NS_IDOMSYSTEMMESSAGECALLBACK_IID_STRING);

	public nsIDOMSystemMessageCallback(int /*long*/ address) {
		super(address);
	}

	public int HandleMessage(int /*long*/ message) {
		return XPCOM.VtblCall(3, getAddress(), message);
	}

}
