/*
 * Wraps a native callback interface pointer; OnTimezoneChanged passes its aTimer argument to
 * vtable slot 3 through XPCOM.VtblCall and returns the int that call yields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITimezoneChangedCb extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITIMEZONECHANGEDCB_IID_STRING = "e6662911-c066-4358-9388-8661065c65a2"; //$NON-NLS-1$
	public static final nsID NS_ITIMEZONECHANGEDCB_IID = new nsID(
			NS_ITIMEZONECHANGEDCB_IID_STRING);

	public nsITimezoneChangedCb(int address) {
		super(address);
	}

	public int OnTimezoneChanged(int aTimer) {
		return XPCOM.VtblCall(3, getAddress(), aTimer);
	}

}
