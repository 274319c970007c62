/*
 * Extends nsIProcessScriptLoader rather than nsISupports and adds one method,
 * GetInitialProcessData, which calls vtable slot 6 through XPCOM.VtblCall with an int array;
 * LAST_METHOD_ID matches that slot, 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGlobalProcessScriptLoader extends nsIProcessScriptLoader {
	
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IGLOBALPROCESSSCRIPTLOADER_IID_STRING = "5b390753-abb3-49b0-ae3b-b803dab58144";

	public static final nsID NS_IGLOBALPROCESSSCRIPTLOADER_IID = new nsID(NS_IGLOBALPROCESSSCRIPTLOADER_IID_STRING);

	public nsIGlobalProcessScriptLoader(int address) {
		super(address);
	}
	
	public int GetInitialProcessData(int[] param0) {
		return XPCOM.VtblCall(6, getAddress(), param0);
	}
}
