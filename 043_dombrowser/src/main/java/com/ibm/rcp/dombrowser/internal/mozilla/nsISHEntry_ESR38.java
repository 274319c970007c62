/*
 * Reroutes four methods inherited from nsISHEntry to vtable slots 77 to 80, past the base class's
 * last slot 76, while every other inherited method keeps its base slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHEntry_ESR38 extends nsISHEntry {

	/**
	 * Hides the base value of 76; it equals the highest slot the overrides below use.
	 */
	static final int LAST_METHOD_ID = 80;
	@Override
	public int GetOriginalURI(int[] aOriginalURI) {
		return XPCOM.VtblCall(77, getAddress(), aOriginalURI);
	}
	@Override
	public int SetOriginalURI(int aOriginalURI) {
		return XPCOM.VtblCall(78, getAddress(), aOriginalURI);
	}
	@Override
	public int GetLoadReplace(int[] aLoadReplace) {
		return XPCOM.VtblCall(79, getAddress(), aLoadReplace);
	}
	@Override
	public int SetLoadReplace(int aLoadReplace) {
		return XPCOM.VtblCall(80, getAddress(), aLoadReplace);
	}
	
	public static final String NS_ISHENTRY_ESR38_IID_STRING = "c93d6146-9cfa-4da9-b652-f64d958f3ce4"; //$NON-NLS-1$
	public static final nsID NS_ISHENTRY_ESR38_IID = new nsID(NS_ISHENTRY_ESR38_IID_STRING);
	
	public nsISHEntry_ESR38(int address) {
		super(address);
	}
}
