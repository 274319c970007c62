/*
 * Wraps a native object with a single query, GetIsFIPSModeActive in vtable slot 3, which writes
 * its flag into the caller's one-element array and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICryptoFIPSInfo extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 3;
	/** @exclude */
	public static final String NS_ICRYPTOFIPSINFO_IID_STRING = "99e81922-7318-4431-b3aa-78b3cb4119bb";
	/** @exclude */
	public static final nsID NS_ICRYPTOFIPSINFO_IID =
		new nsID(NS_ICRYPTOFIPSINFO_IID_STRING);

	/**
	 * @exclude
	 */
	public nsICryptoFIPSInfo(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int GetIsFIPSModeActive(int[] aIsFIPSModeActive) {
		return XPCOM.VtblCall(3, getAddress(), aIsFIPSModeActive);
	}
}
