package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProfileStartup extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IPROFILESTARTUP_IID_STRING = "048e5ca1-0eb7-4bb1-a9a2-a36f7d4e0e3c"; //$NON-NLS-1$
	public static final nsID NS_IPROFILESTARTUP_IID =
		new nsID(NS_IPROFILESTARTUP_IID_STRING);

	public nsIProfileStartup (int address) {
		super(address);
	}

	/**
	 * Return the directory corresponding to the profile that was
	 * discovered or created at startup.
	 */
	public int GetDirectory(int[] address) {
		// GetDirectory and DoStartup both act on the one profile found or created at startup.
		return XPCOM.VtblCall(3, getAddress(), address);
	}

	/**
	 * Perform post-profile-startup tasks for the discovered or
	 * created profile.
	 */
	public int DoStartup() {
		return XPCOM.VtblCall(4, getAddress());
	}
}
