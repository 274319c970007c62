/*
 * Wraps a native XPCOM clipboard pointer; each method forwards its arguments to one vtable slot, 3
 * through 8, and returns the native status code. The three k constants are the values passed as
 * aWhichClipboard to SetData, GetData, EmptyClipboard and HasDataMatchingFlavors.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClipboard extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_ICLIPBOARD_IID_STRING = "ceaa0047-647f-4b8e-ad1c-aff9fa62aa51"; //$NON-NLS-1$
	public static final nsID NS_ICLIPBOARD_IID = new nsID(NS_ICLIPBOARD_IID_STRING);

	/* Enums*/
	public static final int kSelectionClipboard = 0;
	public static final int kGlobalClipboard = 1;
	public static final int kFindClipboard = 2;

	public nsIClipboard(int /*long*/ address) {
		super (address);
	}

	/**
	 * aTransferable and anOwner are native pointers passed through unchanged; no Java-side checks
	 * are made on them or on aWhichClipboard.
	 */
	public int SetData(int /*long*/ aTransferable, int /*long*/ anOwner, int /*long*/ aWhichClipboard) {
		return XPCOM.VtblCall(3, getAddress(), aTransferable, anOwner, aWhichClipboard);
	}

	public int GetData(int /*long*/ aTransferable, int /*long*/ aWhichClipboard) {
		return XPCOM.VtblCall(4, getAddress(), aTransferable, aWhichClipboard);
	}

	public int EmptyClipboard(int /*long*/ aWhichClipboard) {
		return XPCOM.VtblCall(5, getAddress(), aWhichClipboard);
	}

	/**
	 * The match result is written into aRetval[0]; aFlavorList and aLength are passed to the
	 * native side as given.
	 */
	public int HasDataMatchingFlavors(byte[] aFlavorList, int aLength, int /*long*/ aWhichClipboard, int[] aRetval) {
		return XPCOM.VtblCall(6, getAddress(), aFlavorList, aLength, aWhichClipboard, aRetval);
	}

	/**
	 * This method and SupportsFindClipboard answer only through element 0 of their array, and the
	 * returned int is the status code, not the answer.
	 */
	public int SupportsSelectionClipboard(int[] aRetval) {
		return XPCOM.VtblCall(7, getAddress(), aRetval);
	}

	public int SupportsFindClipboard(int[] aRetval) {
		return XPCOM.VtblCall(8, getAddress(), aRetval);
	}

}
