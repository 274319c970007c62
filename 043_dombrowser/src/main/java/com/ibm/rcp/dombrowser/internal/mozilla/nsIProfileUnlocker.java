/*
 * Wraps a native object held at an int address. Unlock passes its timeout to XPCOM.VtblCall at
 * index 3 and returns the int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProfileUnlocker extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPROFILEUNLOCKER_IID_STRING = "08923af1-e7a3-4fae-ba02-128502193994"; //$NON-NLS-1$
	public static final nsID NS_IPROFILEUNLOCKER_IID =
		new nsID(NS_IPROFILEUNLOCKER_IID_STRING);

	public static final int ATTEMPT_QUIT = 0x00;
	public static final int FORCE_QUIT = 0x01;

	public nsIProfileUnlocker (int address) {
		super(address);
	}

	/**
	 * The timeout goes through as given, with no range check here.
	 */
	public int Unlock(int aTimeout) {
		return XPCOM.VtblCall(3, getAddress(), aTimeout);
	}
}
