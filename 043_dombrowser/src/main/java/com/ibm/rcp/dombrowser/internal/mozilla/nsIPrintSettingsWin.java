package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrintSettingsWin extends nsISupports {

	/**
	 * Slots 3 to 8 hold three getter and setter pairs in declaration order.
	 */
	static final int LAST_METHOD_ID = 8;
	public static final String NS_IPRINTSETTINGSWIN_IID_STRING = "f13b225d-473e-4372-b11f-b6dff9fe0c5b"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTSETTINGSWIN_IID = new nsID(NS_IPRINTSETTINGSWIN_IID_STRING);;

	public nsIPrintSettingsWin(final int address) {
		super(address);
	}

	/**
	 * Methods on using the devmode and devname structs directly from/to
	 * platform specific code.
	 */
	public int GetDeviceName(final int[] result) {
		// result[0] receives the name pointer, and the matching setter takes a char array.
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	public int SetDeviceName(final char[] deviceName) {
		return XPCOM.VtblCall(4, getAddress(), deviceName);
	}

	public int GetDriverName(final int[] result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	public int SetDriverName(final char[] driverName) {
		return XPCOM.VtblCall(6, getAddress(), driverName);
	}

	/**
	 * Note, caller owns the returned object and must manage deallocating it
	 * when not in use.
	 */
	public int GetDevMode(final int[] result) {
		// result[0] receives the address. This wrapper does not free it.
		return XPCOM.VtblCall(7, getAddress(), result);
	}

	/**
	 * Note, caller must pass in memory allocated for this and it must be
	 * allocated and managed with GlobalAllocPtr (will free with GlobalFreePtr)
	 */
	public int SetDevMode(final int devMode) {
		// devMode is passed as a raw address.
		return XPCOM.VtblCall(8, getAddress(), devMode);
	}

}
