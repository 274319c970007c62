/*
 * Lets Java code read a native slot's name, description, maker, hardware and firmware versions,
 * status, token and token name, through vtable slots 3 to 10. Each method passes the wrapped
 * address and a one-element array for the result to XPCOM.VtblCall and returns the native status
 * code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPKCS11Slot extends nsISupports {
	/**
	 * Matches GetTokenName's slot, the last of the eight methods here.
	 */
	static final int LAST_METHOD_ID = 10;
	public static final String NS_IPKCS11SLOT_IID_STRING = "c2d4f296-ee60-11d4-998b-00b0d02354a0"; //$NON-NLS-1$
	public static final nsID NS_IPKCS11SLOT_IID = new nsID(NS_IPKCS11SLOT_IID_STRING);

	// for nsIPKCS11Slot's GetStatus
	public static final int SLOT_DISABLED = 0;
	/**
	 * The status codes run consecutively from 0 to 5, so a value outside that range matches none
	 * of them.
	 */
	public static final int SLOT_NOT_PRESENT = 1;
	public static final int SLOT_UNINITIALIZED = 2;
	public static final int SLOT_NOT_LOGGED_IN = 3;
	public static final int SLOT_LOGGED_IN = 4;
	public static final int SLOT_READY = 5;

public nsIPKCS11Slot(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetName(int /*long*/[] aName) {
	return XPCOM.VtblCall(3, getAddress(), aName);
}

public int /*long*/ GetDesc(int /*long*/[] aDesc) {
	return XPCOM.VtblCall(4, getAddress(), aDesc);
}

public int /*long*/ GetManID(int /*long*/[] aManID) {
	return XPCOM.VtblCall(5, getAddress(), aManID);
}

public int /*long*/ GetHWVersion(int /*long*/[] aHWversion) {
	return XPCOM.VtblCall(6, getAddress(), aHWversion);
}

public int /*long*/ GetFWVersion(int /*long*/[] aFWVersion) {
	return XPCOM.VtblCall(7, getAddress(), aFWVersion);
}

public int /*long*/ GetStatus(int /*long*/[] aStatus) {
	return XPCOM.VtblCall(8, getAddress(), aStatus);
}

/**
 * A token address returned in aToken can be wrapped with nsIPK11Token to reach the token's own
 * methods.
 */
public int /*long*/ GetToken(int /*long*/[] aToken) {
	return XPCOM.VtblCall(9, getAddress(), aToken);
}

public int /*long*/ GetTokenName(int /*long*/[] aTokenName) {
	return XPCOM.VtblCall(10, getAddress(), aTokenName);
}

}
