/*
 * Wraps a native network-info object by its address and forwards each getter to one vtable slot, 3
 * through 7, via XPCOM.VtblCall. Each getter takes a plain int out address rather than an int
 * array, so callers supply native storage and read it back themselves.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMobileNetworkInfo extends nsISupports {

	/**
	 * Equals the highest slot used below, GetState at 7.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_IMOBILENETWORKINFO_IID_STRING = "d7e1364c-61a0-4cf1-bae3-a960e87064e1";
	public static final nsID NS_IMOBILENETWORKINFO_IID = new nsID(NS_IMOBILENETWORKINFO_IID_STRING);

	public nsIMobileNetworkInfo(int address) {
		super(address);
	}

	// @Reflected("int GetShortName(int*)")
	public int GetShortName(int result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	// @Reflected("int GetLongName(int*)")
	public int GetLongName(int result) {
		return XPCOM.VtblCall(4, getAddress(), result);
	}

	// @Reflected("int GetMcc(int*)")
	public int GetMcc(int result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	// @Reflected("int GetMnc(int*)")
	public int GetMnc(int result) {
		return XPCOM.VtblCall(6, getAddress(), result);
	}

	// @Reflected("int GetState(int*)")
	public int GetState(int result) {
		return XPCOM.VtblCall(7, getAddress(), result);
	}
}
