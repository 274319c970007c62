/*
 * Wraps native transport security information by address with four getters at slots 3 to 6. Each
 * getter writes its value into the caller's array through XPCOM.VtblCall and returns the status
 * code; nothing is set from Java.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITransportSecurityInfo extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_ITRANSPORTSECURITYINFO_IID_STRING = "216112d3-28bc-4671-b057-f98cc09ba1ea"; //$NON-NLS-1$
	public static final nsID NS_ITRANSPORTSECURITYINFO_IID = new nsID(NS_ITRANSPORTSECURITYINFO_IID_STRING);

	
public nsITransportSecurityInfo(int address) {
	super(address);
}

public int GetSecurityState(int[] aSecurityState) {
	return XPCOM.VtblCall(3, getAddress(), aSecurityState);
}

/**
 * aErrorMessage receives an int handle to the native message, not a Java string.
 */
public int GetErrorMessage(int[] aErrorMessage) {
	return XPCOM.VtblCall(4, getAddress(), aErrorMessage);
}

public int GetErrorCode(int[] aErrorCode) {
	return XPCOM.VtblCall(5, getAddress(), aErrorCode);
}

public int GetFailedCertChain(int[] aFailedCertChain) {
	return XPCOM.VtblCall(6, getAddress(), aFailedCertChain);
}

}
