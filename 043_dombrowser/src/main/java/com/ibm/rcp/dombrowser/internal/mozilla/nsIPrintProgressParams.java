/*
 * Reads and writes a print job's document title and URL on a native object through vtable slots 3
 * to 6. The getters fill element 0 of an int array, and the setters send char arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrintProgressParams extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IPRINTPROGRESSPARAMS_IID_STRING = "CA89B55B-6FAF-4051-9645-1C03EF5108F8"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINTPROGRESSPARAMS_IID = new nsID(NS_IPRINTPROGRESSPARAMS_IID_STRING);;

	public nsIPrintProgressParams(final int address) {
		super(address);
	}

	public int GetDocTitle(final int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	/**
	 * Slots alternate getter then setter, so each Set method sits one slot above its Get.
	 */
	public int SetDocTitle(final char[] title) {
		return XPCOM.VtblCall(4, getAddress(), title);
	}

	public int GetDocURL(final int[] result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	public int SetDocURL(final char[] url) {
		return XPCOM.VtblCall(6, getAddress(), url);
	}

}
