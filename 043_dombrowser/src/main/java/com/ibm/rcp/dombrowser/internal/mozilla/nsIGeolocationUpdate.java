/*
 * Exposes slots 3 to 5 of a native XPCOM object's vtable, and each method returns the int from
 * XPCOM.VtblCall. LocationUpdatePending passes only the address, and NotifyError passes its
 * argument as a Java short.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGeolocationUpdate extends nsISupports {
	
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IGEOLOCATIONUPDATE_IID_STRING = "643dc5e9-b911-4b2c-8d44-603162696baf";

	public static final nsID NS_IGEOLOCATIONUPDATE_IID = new nsID(NS_IGEOLOCATIONUPDATE_IID_STRING);

	public nsIGeolocationUpdate(int address) {
		super(address);
	}

	public int Update(int param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}

	public int LocationUpdatePending() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int NotifyError(short param0) {
		return XPCOM.VtblCall(5, getAddress(), param0);
	}
}
