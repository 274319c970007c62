/*
 * Wraps a native callback pointer and invokes its single method, at vtable slot 3, with no
 * arguments, returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAlarmFiredCb */
public class nsIAlarmFiredCb extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IALARMFIREDCB_IID_STRING = "53dec7f9-bb51-4c3a-98ab-80d5d750c9dd";
	public static final nsID NS_IALARMFIREDCB_IID = new nsID(NS_IALARMFIREDCB_IID_STRING);


	public nsIAlarmFiredCb(int address) {
		super(address);
	}

	public int OnAlarmFired() {
		return XPCOM.VtblCall(3, getAddress());
	}
}
