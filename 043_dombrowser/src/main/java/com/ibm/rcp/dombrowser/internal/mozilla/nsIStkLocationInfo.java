/*
 * Wraps a native location-info object and reads its four fields through the four slots after
 * nsISupports. The mcc and mnc getters pass raw addresses. The area code and cell id getters use
 * short and int arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkLocationInfo extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public static final String NS_ISTKLOCATIONINFO_IID_STRING = "09903cfe-f3bf-11e4-a029-23d988cd1a82"; //$NON-NLS-1$
	public static final nsID NS_ISTKLOCATIONINFO_IID = new nsID(NS_ISTKLOCATIONINFO_IID_STRING);


	public nsIStkLocationInfo(int /*long*/ address) {
		super(address);
	}

	/**
	 * The mcc and mnc getters take a native address, not an array, and pass it to XPCOM.VtblCall
	 * unchanged.
	 */
	public int GetMcc(int /*long*/ mcc) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), mcc);
	}

	public int GetMnc(int /*long*/ mnc) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), mnc);
	}

	public int GetGsmLocationAreaCode(short[] gsmLocationAreaCode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), gsmLocationAreaCode);
	}

	public int GetGsmCellId(int[] gsmCellId) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), gsmCellId);
	}
}
