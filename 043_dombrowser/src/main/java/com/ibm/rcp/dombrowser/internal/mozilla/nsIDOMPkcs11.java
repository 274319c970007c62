package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds and deletes security modules.
 */
public class nsIDOMPkcs11 extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsIDOMPkcs11(long address) {
		super(address);
	}
}
