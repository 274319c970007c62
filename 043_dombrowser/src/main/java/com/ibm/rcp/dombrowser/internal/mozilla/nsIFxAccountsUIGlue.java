/*
 * Wraps a native XPCOM object address and exposes two of its vtable slots, 3 and 4, as Java
 * methods that forward their arguments through XPCOM.VtblCall and return its int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFxAccountsUIGlue extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IFXACCOUNTSUIGLUE_IID_STRING = "ab8d0700-9577-11e3-a5e2-0800200c9a66";

	public static final nsID NS_IFXACCOUNTSUIGLUE_IID = new nsID(NS_IFXACCOUNTSUIGLUE_IID_STRING);

	public nsIFxAccountsUIGlue(int address) {
		super(address);
	}

	public int SignInFlow(int[] param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}

	public int RefreshAuthentication(int param0, int[] param1) {
		return XPCOM.VtblCall(4, getAddress(), param0, param1);
	}
}
