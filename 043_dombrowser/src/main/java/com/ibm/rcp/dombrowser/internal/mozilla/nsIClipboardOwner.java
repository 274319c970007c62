/*
 * Wraps a native XPCOM pointer whose one method, LosingOwnership at vtable slot 3, receives a
 * clipboard pointer and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClipboardOwner extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICLIPBOARDOWNER_IID_STRING = "5A31C7A1-E122-11d2-9A57-000064657374"; //$NON-NLS-1$
	public static final nsID NS_ICLIPBOARDOWNER_IID = new nsID(NS_ICLIPBOARDOWNER_IID_STRING);

	public nsIClipboardOwner(int /*long*/ address) {
		super(address);
	}

	public int LosingOwnership(int /*long*/ aClipboard) {
		return XPCOM.VtblCall(3, getAddress(), aClipboard);
	}

}
