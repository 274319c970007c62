/*
 * Wraps a native XPCOM pointer with two string-copy methods at slots 3 and 4; text is a native
 * string address, not a Java String.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClipboardHelper extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICLIPBOARDHELPER_IID_STRING = "438307fd-0c68-4d79-922a-f6cc9550cd02"; //$NON-NLS-1$
	public static final nsID NS_ICLIPBOARDHELPER_IID = new nsID(NS_ICLIPBOARDHELPER_IID_STRING);

	public nsIClipboardHelper(int /*long*/ address) {
		super(address);
	}

	public int CopyStringToClipboard(int /*long*/ text, int /*long*/ whichClipboard) {
		return XPCOM.VtblCall(3, getAddress(), text, whichClipboard);
	}

	/**
	 * Differs from CopyStringToClipboard only in passing no clipboard selector.
	 */
	public int CopyString(int /*long*/ text) {
		return XPCOM.VtblCall(4, getAddress(), text);
	}

}
