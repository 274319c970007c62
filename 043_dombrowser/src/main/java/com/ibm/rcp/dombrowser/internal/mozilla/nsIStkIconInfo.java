/*
 * Wraps a native icon-info object and reads it through two getters on the two vtable slots after
 * nsISupports, passing the caller's arrays to XPCOM.VtblCall and returning its status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkIconInfo extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_ISTKICONINFO_IID_STRING = "4a6d173e-5e8b-11e4-9d78-071bb3d6ba8f"; //$NON-NLS-1$
	public static final nsID NS_ISTKICONINFO_IID = new nsID(NS_ISTKICONINFO_IID_STRING);


	public nsIStkIconInfo(int /*long*/ address) {
		super(address);
	}

	public int GetIconSelfExplanatory(int[] selfExplanatory) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), selfExplanatory);
	}

	/**
	 * One call to slot +2 hands over both arrays, icons and count.
	 */
	public int GetIcons(int[] icons, int[] count) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), icons, count);
	}
}
