/*
 * Gives get and set access to three addresses held by a native socket-info object, each getter and
 * setter pair on adjacent vtable slots from 3 to 8, reached through XPCOM.VtblCall with the
 * address from getAddress().
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISOCKSSocketInfo extends nsISupports {

	static final int LAST_METHOD_ID = 8;
	/**
	 * The getter writes the address reference into a one-element array, while each setter takes
	 * the value directly, so the two halves of a pair differ only in that array.
	 */
	public int GetDestinationAddr(int[] aDestinationAddr) {
		return XPCOM.VtblCall(3, getAddress(), aDestinationAddr);
	}
	public int SetDestinationAddr(int aDestinationAddr) {
		return XPCOM.VtblCall(4, getAddress(), aDestinationAddr);
	}
	public int GetExternalProxyAddr(int[] aExternalProxyAddr) {
		return XPCOM.VtblCall(5, getAddress(), aExternalProxyAddr);
	}
	public int SetExternalProxyAddr(int aExternalProxyAddr) {
		return XPCOM.VtblCall(6, getAddress(), aExternalProxyAddr);
	}
	public int GetInternalProxyAddr(int[] aInternalProxyAddr) {
		return XPCOM.VtblCall(7, getAddress(), aInternalProxyAddr);
	}
	public int SetInternalProxyAddr(int aInternalProxyAddr) {
		return XPCOM.VtblCall(8, getAddress(), aInternalProxyAddr);
	}
	
	public static final String NS_ISOCKSSOCKETINFO_IID_STRING = "D5C0D1F9-22D7-47DC-BF91-D9AC6E1251A6"; //$NON-NLS-1$
	public static final nsID NS_ISOCKSSOCKETINFO_IID = new nsID(NS_ISOCKSSOCKETINFO_IID_STRING);
	
	public nsISOCKSSocketInfo(int address) {
		super(address);
	}
}
