/*
 * Reads and writes native preferences named by byte arrays, one vtable slot per call, counted from
 * nsISupports.LAST_METHOD_ID. The getter and setter of one type sit in adjacent slots: bool at
 * three and four, string at five and six, int at seven and eight, and complex values at nine and
 * ten. Getters hand over an array for the result, while setters pass the value as a long or as
 * bytes. Every method returns the status from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Preferences under one root: types, values, user values, locks.
 */
public class nsIPrefBranch extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 18;

	public nsIPrefBranch(long address) {
		super(address);
	}

	public int GetPrefType(byte[] aPrefName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aPrefName, _retval);
	}

	public int GetBoolPref(byte[] aPrefName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aPrefName, _retval);
	}

	public int SetBoolPref(byte[] aPrefName, long aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aPrefName, aValue);
	}

	public int GetCharPref(byte[] aPrefName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aPrefName, _retval);
	}

	/**
	 * Uses the same slot as the int[] overload; which one runs depends only on the type of array
	 * the caller passes.
	 */
	public int GetCharPref(byte[] aPrefName, long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aPrefName, _retval);
	}

	public int SetCharPref(byte[] aPrefName, byte[] aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aPrefName, aValue);
	}

	public int GetIntPref(byte[] aPrefName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aPrefName, _retval);
	}

	public int SetIntPref(byte[] aPrefName, long aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aPrefName, aValue);
	}

	/**
	 * aType names the interface the value is read as. SetComplexValue, in the next slot, takes the
	 * same kind of nsID along with the value's address.
	 */
	public int GetComplexValue(byte[] aPrefName, nsID aType, long[] aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aPrefName, aType, aValue);
	}

	public int SetComplexValue(byte[] aPrefName, nsID aType, long aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aPrefName, aType, aValue);
	}

	public int ClearUserPref(byte[] aPrefName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aPrefName);
	}

	/**
	 * LockPref, PrefIsLocked and UnlockPref use slots twelve, fourteen and fifteen, with
	 * PrefHasUserValue between them at thirteen.
	 */
	public int LockPref(byte[] aPrefName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aPrefName);
	}

	public int PrefHasUserValue(byte[] aPrefName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aPrefName, _retval);
	}

	public int PrefIsLocked(byte[] aPrefName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aPrefName, _retval);
	}

	public int UnlockPref(byte[] aPrefName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aPrefName);
	}

	public int DeleteBranch(byte[] aStartingAt) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aStartingAt);
	}
}
