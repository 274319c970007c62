/*
 * Read-only wrapper over a native object's vtable. Five getters pass a plain int through, and two
 * take an int[] that the native call fills. Every method returns the status from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIccInfo
 */
public class nsIIccInfo extends nsISupports {
	/**
	 * Slots count down from here, so GetIccType uses 9 - 6 = 3 and GetIsDisplaySpnRequired uses 9.
	 * The offsets must follow the native method order.
	 */
	static final int LAST_METHOD_ID = 9;
	public static final String NS_IICCINFO_IID_STRING = "3ba11a90-34e0-11e4-8c21-0800200c9a66";
	public static final nsID NS_IICCINFO_IID = new nsID(NS_IICCINFO_IID_STRING);

	public nsIIccInfo(int address) {
		super(address);
	}

	/**
	 * The argument is a plain int rather than an array, so no Java array receives a value from
	 * this getter or the four that follow.
	 */
	public int GetIccType(int retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), retval);
	}

	public int GetIccid(int retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), retval);
	}

	public int GetMcc(int retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), retval);
	}

	public int GetMnc(int retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), retval);
	}

	public int GetSpn(int retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), retval);
	}

	/**
	 * The flag lands in retval[0]; the returned int is only the call status.
	 */
	public int GetIsDisplayNetworkNameRequired(int[] retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), retval);
	}

	public int GetIsDisplaySpnRequired(int[] retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), retval);
	}

}
