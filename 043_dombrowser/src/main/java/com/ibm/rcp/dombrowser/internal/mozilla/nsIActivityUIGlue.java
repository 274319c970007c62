/*
 * Forwards one call, with three 32-bit int arguments, to vtable slot 3 of the wrapped native
 * pointer and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIActivityUIGlue */
public class nsIActivityUIGlue extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IACTIVITYUIGLUE_IID_STRING = "3caef69f-3569-4b19-bcea-1cfb0fee4466";
	public static final nsID NS_IACTIVITYUIGLUE_IID = new nsID(NS_IACTIVITYUIGLUE_IID_STRING);


	public nsIActivityUIGlue(int address) {
		super(address);
	}

	public int ChooseActivity(int activity, int data, int cb) {
		return XPCOM.VtblCall(3, getAddress(), activity, data, cb);
	}
}
