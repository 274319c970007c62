/*
 * Calls two native slots just past nsISupports: one reads a value into an int array, and the other
 * takes no arguments beyond the address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowsUIUtils extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IWINDOWSUIUTILS_IID_STRING = "aa8a0ecf-96a1-418c-b80e-f24ae18bbedc"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWSUIUTILS_IID = new nsID(NS_IWINDOWSUIUTILS_IID_STRING);
		
	public nsIWindowsUIUtils(int address) {
		super(address);
	}
	
	/**
	 * The value comes back as an int in the array, not as a Java boolean, so the caller interprets
	 * it.
	 */
	public int GetInTabletMode(int[] aInTabletMode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aInTabletMode);
	}
	
	public int UpdateTabletModeState() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
	}
}
