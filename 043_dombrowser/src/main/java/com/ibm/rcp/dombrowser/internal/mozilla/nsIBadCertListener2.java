/*
 * Wraps a native bad-certificate listener pointer; it counts one method slot past the nsISupports
 * methods and declares its interface ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Told of a certificate problem on a secure connection.
 */
public class nsIBadCertListener2 extends nsISupports {

	public static final String NS_IBADCERTLISTENER2_IID_STRING = "00000000-0000-0000-0000-000000000002";
	public static final nsID NS_IBADCERTLISTENER2_IID = new nsID(NS_IBADCERTLISTENER2_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIBadCertListener2(long address) {
		super(address);
	}
}
