/*
 * Proxy for a native controller context with two slots. Slot 3 passes a command table pointer and
 * slot 4 a command context pointer, each returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIControllerContext extends nsISupports {
	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICONTROLLERCONTEXT_IID_STRING =
		"47B82B60-A36F-4167-8072-6F421151ED50";

	public static final nsID NS_ICONTROLLERCONTEXT_IID =
		new nsID(NS_ICONTROLLERCONTEXT_IID_STRING);
		
	public nsIControllerContext (int /*long*/ address) {
		super (address);
	}
	public int Init(int /*long*/ aControllerCommandTable) {
		return XPCOM.VtblCall(3, getAddress(), aControllerCommandTable);
	}
	public int SetCommandContext(int /*long*/ aCommandContext) {
		return XPCOM.VtblCall(4, getAddress(), aCommandContext);
	}
}
