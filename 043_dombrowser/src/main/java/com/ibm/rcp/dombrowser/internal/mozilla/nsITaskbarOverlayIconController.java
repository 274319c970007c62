/*
 * Wraps a native object with one method, SetOverlayIcon, forwarded through vtable slot 3, which is
 * also its LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaskbarOverlayIconController extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ITASKBAROVERLAYICONCONTROLLER_IID_STRING = "b1858889-a698-428a-a14b-b5d60cff6de2";
	public static final nsID NS_ITASKBAROVERLAYICONCONTROLLER_IID = new nsID(NS_ITASKBAROVERLAYICONCONTROLLER_IID_STRING);

	public nsITaskbarOverlayIconController(int address) {
		super(address);
	}

	/**
	 * Both arguments are native handles passed as ints with no conversion, icon first and
	 * description second.
	 */
	public int SetOverlayIcon(int aOverlayIcon, int aDescription) {
		return XPCOM.VtblCall(3, getAddress(), aOverlayIcon, aDescription);
	}
}
