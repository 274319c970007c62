/*
 * Wraps a native XPCOM object and forwards GetCountryCode's single int to vtable slot 3 through
 * XPCOM.VtblCall, returning its int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGfxInfo2 extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IGFXINFO2_IID_STRING = "9C8D8F44-6D52-45AA-8921-734EF4DF5DFE";

	public static final nsID NS_IGFXINFO2_IID = new nsID(NS_IGFXINFO2_IID_STRING);

	public nsIGfxInfo2(int address) {
		super(address);
	}

	public int GetCountryCode(int param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}
}
