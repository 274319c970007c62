/*
 * Adds two calls to nsIIccInfo at slots 10 and 11, each forwarding getAddress() and one argument
 * to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICdmaIccInfo extends nsIIccInfo {

	static final int LAST_METHOD_ID = 11;

	public static final String NS_ICDMAICCINFO_IID_STRING = "7452f570-34e0-11e4-8c21-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_ICDMAICCINFO_IID = new nsID(
			NS_ICDMAICCINFO_IID_STRING);

	public nsICdmaIccInfo(int address) {
		super(address);
	}

	/**
	 * aMdn goes over as a plain int, unlike the int array that GetPrlVersion passes.
	 */
	public int GetMdn(int aMdn) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aMdn);
	}

	public int GetPrlVersion(int[] aPrlVersion) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aPrlVersion);
	}

}
