/*
 * Wraps a native permission prompt service pointer; GetPermission forwards the caller's result
 * pointer through vtable slot 3 and returns the native status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPermissionPromptService extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPERMISSIONPROMPTSERVICE_IID_STRING = "e5f953b3-a6ca-444e-a88d-cdc81383741c";
	public static final nsID NS_IPERMISSIONPROMPTSERVICE_IID = new nsID(
			NS_IPERMISSIONPROMPTSERVICE_IID_STRING);

	public nsIPermissionPromptService(int /*long*/ address) {
		super(address);
	}

	public int GetPermission(int /*long*/ _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}
}
