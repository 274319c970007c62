/*
 * Carries only the interface ID for a native object. With LAST_METHOD_ID at 2, it adds nothing
 * past nsISupports's slots 0 to 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_utils_Sandbox extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_UTILS_SANDBOX_IID_STRING = "4f8ae0dc-d266-4a32-875b-6a9de71a8ce9"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_UTILS_SANDBOX_IID = new nsID(NS_IXPCCOMPONENTS_UTILS_SANDBOX_IID_STRING);
	
	public nsIXPCComponents_utils_Sandbox(int /*long*/ address) {
		super(address);
	}

}
