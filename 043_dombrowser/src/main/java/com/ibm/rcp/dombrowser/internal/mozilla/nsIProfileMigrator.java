/*
 * Wraps a native object held at an int address with one call, Migrate, which forwards both int
 * arguments to XPCOM.VtblCall at index 3 and returns its int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProfileMigrator extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPROFILEMIGRATOR_IID_STRING = "3df284a5-2258-4d46-a664-761ecdc04c22"; //$NON-NLS-1$
	public static final nsID NS_IPROFILEMIGRATOR_IID =
		new nsID(NS_IPROFILEMIGRATOR_IID_STRING);

	public nsIProfileMigrator (int address) {
		super(address);
	}

	/**
	 * Migrate settings from another application
	 */
	public int Migrate(int aKey, int aNewProfile) {
		return XPCOM.VtblCall(3, getAddress(), aKey, aNewProfile);
	}
}
