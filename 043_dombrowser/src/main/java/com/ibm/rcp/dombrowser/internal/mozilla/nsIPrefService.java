/*
 * Saves native preferences to a file, given by address, at the slot four past nsISupports, and
 * gives the branch under a root name at slot five. The two GetBranch overloads reach the same slot
 * and differ only in the array the branch is returned in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Reads and saves preference files and gives branches.
 */
public class nsIPrefService extends nsISupports {

	public static final String NS_IPREFSERVICE_IID_STRING = "00000000-0000-0000-0000-000000000010";
	public static final nsID NS_IPREFSERVICE_IID = new nsID(NS_IPREFSERVICE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

	public nsIPrefService(long address) {
		super(address);
	}

	public int SavePrefFile(long aFile) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aFile);
	}

	public int GetBranch(byte[] aPrefRoot, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aPrefRoot, _retval);
	}

	public int GetBranch(byte[] aPrefRoot, long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aPrefRoot, _retval);
	}
}
