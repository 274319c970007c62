/*
 * Reads the minimum and actual versions of several native libraries through ten getters at slots 3
 * to 12, the five minimum getters first and the five version getters after them in the same order.
 * Each getter forwards a single int, the address of native storage the result is written to, and
 * returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINSSVersion extends nsISupports {

	/**
	 * Matches GetNSSSMIME_Version at slot 12.
	 */
	static final int LAST_METHOD_ID = 12;

	public static final String NS_INSSVERSION_IID_STRING = "a8a53a2b-75cc-4c68-a9bb-9791dbddaa00";
	public static final nsID NS_INSSVERSION_IID = new nsID(NS_INSSVERSION_IID_STRING);

	public nsINSSVersion(int address) {
		super(address);
	}

	// @Reflected("GetNSPR_MinVersion(int)")
	public int GetNSPR_MinVersion(int nSPR_MinVersion) {
		return XPCOM.VtblCall(3, getAddress(), nSPR_MinVersion);
	}

	// @Reflected("GetNSS_MinVersion(int)")
	public int GetNSS_MinVersion(int nSS_MinVersion) {
		return XPCOM.VtblCall(4, getAddress(), nSS_MinVersion);
	}

	// @Reflected("GetNSSUTIL_MinVersion(int)")
	public int GetNSSUTIL_MinVersion(int nSSUTIL_MinVersion) {
		return XPCOM.VtblCall(5, getAddress(), nSSUTIL_MinVersion);
	}

	// @Reflected("GetNSSSSL_MinVersion(int)")
	public int GetNSSSSL_MinVersion(int nSSSSL_MinVersion) {
		return XPCOM.VtblCall(6, getAddress(), nSSSSL_MinVersion);
	}

	// @Reflected("GetNSSSMIME_MinVersion(int)")
	public int GetNSSSMIME_MinVersion(int nSSSMIME_MinVersion) {
		return XPCOM.VtblCall(7, getAddress(), nSSSMIME_MinVersion);
	}

	// @Reflected("GetNSPR_Version(int)")
	public int GetNSPR_Version(int nSPR_Version) {
		// Slots 8 to 12 repeat the order of slots 3 to 7, so each library's actual version sits
		// five slots after its minimum, e.g. NSPR at 3 and 8.
		return XPCOM.VtblCall(8, getAddress(), nSPR_Version);
	}

	// @Reflected("GetNSS_Version(int)")
	public int GetNSS_Version(int nSS_Version) {
		return XPCOM.VtblCall(9, getAddress(), nSS_Version);
	}

	// @Reflected("GetNSSUTIL_Version(int)")
	public int GetNSSUTIL_Version(int nSSUTIL_Version) {
		return XPCOM.VtblCall(10, getAddress(), nSSUTIL_Version);
	}

	// @Reflected("GetNSSSSL_Version(int)")
	public int GetNSSSSL_Version(int nSSSSL_Version) {
		return XPCOM.VtblCall(11, getAddress(), nSSSSL_Version);
	}

	// @Reflected("GetNSSSMIME_Version(int)")
	public int GetNSSSMIME_Version(int nSSSMIME_Version) {
		return XPCOM.VtblCall(12, getAddress(), nSSSMIME_Version);
	}

}
