/*
 * Wraps a native certificate override service at an int address. Overrides are keyed by host and
 * port handles plus a serial handle, and the calls that record, query, clear and test them go
 * through XPCOM.VtblCall slots 3 to 7, returning its int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertOverrideService extends nsISupports {

	public static final String NS_ICERTOVERRIDESERVICE_IID_STRING = "be019e47-22fc-4355-9f16-9ab047d6742d"; //$NON-NLS-1$

	public static final nsID NS_ICERTOVERRIDESERVICE_IID = new nsID(NS_ICERTOVERRIDESERVICE_IID_STRING);

	static final int LAST_METHOD_ID = 7;

	public static final short ERROR_UNTRUSTED = 1;

	public static final short ERROR_MISMATCH = 2;

	/**
	 * The three error codes are distinct bits, 1, 2 and 4, so they combine by OR; all three
	 * together give 7.
	 */
	public static final short ERROR_TIME = 4;

	public nsICertOverrideService(int address) {
		super(address);
	}

	public int RememberValidityOverride(int host, int port, int serial, int flags, int expiry) {
		return XPCOM.VtblCall(3, getAddress(), host, port, serial, flags, expiry);
	}

	/**
	 * The override, flags and temporary arrays are supplied by the caller and passed through as
	 * given; this wrapper neither allocates nor reads them.
	 */
	public int HasMatchingOverride(int host, int port, int serial, int[] override, int[] flags, int[] temporary) {
		return XPCOM.VtblCall(4, getAddress(), host, port, serial, override, flags, temporary);
	}

	public int GetValidityOverride(int host, int port, int serial, int expiry, int[] override, int[] flags, int[] temporary) {
		return XPCOM.VtblCall(5, getAddress(), host, port, serial, expiry, override, flags, temporary);
	}

	/**
	 * Takes only host and port, with no serial handle, unlike the other four calls.
	 */
	public int ClearValidityOverride(int host, int port) {
		return XPCOM.VtblCall(6, getAddress(), host, port);
	}

	public int IsCertUsedForOverrides(int host, int port, int serial, int[] used) {
		return XPCOM.VtblCall(7, getAddress(), host, port, serial, used);
	}
}
