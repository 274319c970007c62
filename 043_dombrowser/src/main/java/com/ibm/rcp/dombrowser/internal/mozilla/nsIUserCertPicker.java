/*
 * Holds a native object address and forwards PickByUsage to XPCOM.VtblCall at slot 3, returning
 * VtblCall's int unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUserCertPicker extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IUSERCERTPICKER_IID_STRING =
			"92396323-23f2-49e0-bf98-a25a725231ab"; //$NON-NLS-1$
	public static final nsID NS_IUSERCERTPICKER_IID = new nsID(NS_IUSERCERTPICKER_IID_STRING);

	public nsIUserCertPicker(final int pe) {
		super(pe);
	}

	/**
	 * jsTitle goes through as a Java char array and certs and keySizes as int arrays. The
	 * remaining five are plain ints, and all eight keep the order received.
	 */
	public int PickByUsage(final int parentWindow, final char[] jsTitle, final int selectedUsage, final int allowMultipleSelection, final int canceled,
			final int nCerts, final int[] certs, final int[] keySizes) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), parentWindow, jsTitle, selectedUsage, allowMultipleSelection, canceled, nCerts, certs,
				keySizes);
	}

}
