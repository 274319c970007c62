/*
 * Calls the native authentication-information object through its vtable; each method passes this
 * object's address and its argument to a slot counted past the nsISupports methods.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The authentication details a prompt fills in: flags, realm, scheme, user name, password, domain.
 */
public class nsIAuthInformation extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	public nsIAuthInformation(long address) {
		super(address);
	}

	public int GetFlags(int[] aFlags) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aFlags);
	}

	public int GetRealm(long aRealm) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aRealm);
	}

	/**
	 * The setters sit at slots 5 and 7, matching their place in the native vtable order.
	 */
	public int SetUsername(long aUsername) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aUsername);
	}

	public int SetPassword(long aPassword) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aPassword);
	}
}
