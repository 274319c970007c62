/*
 * Wraps a native object held at an int address. AddSubProfile forwards the profile name bytes to
 * XPCOM.VtblCall at index 3, the same value as LAST_METHOD_ID, and returns its int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProfileSaveEvent extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPROFILESAVEEVENT_IID_STRING = "f5ad0830-e178-41f9-b253-db9b4fae4cb3"; //$NON-NLS-1$
	public static final nsID NS_IPROFILESAVEEVENT_IID =
		new nsID(NS_IPROFILESAVEEVENT_IID_STRING);

	public nsIProfileSaveEvent (int address) {
		super(address);
	}

	public int AddSubProfile(byte[] aProfileName) {
		return XPCOM.VtblCall(3, getAddress(), aProfileName);
	}
}
