/*
 * Wraps a native object address and exposes three form-fill calls at slots
 * nsISupports.LAST_METHOD_ID + 1 through + 3, each returning the native int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFormFillController extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public static final String NS_IFORMFILLCONTROLLER_IID_STRING = "07f0a0dc-f6e9-4cdd-a55f-56d770523a4c"; //$NON-NLS-1$

	public static final nsID NS_IFORMFILLCONTROLLER_IID = new nsID(
			NS_IFORMFILLCONTROLLER_IID_STRING);

	public nsIFormFillController(final int address) {
		super(address);
	}

	public int AttachToBrowser(final int docShell, final int formElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), docShell, formElement);
	}

	public int DetachFromBrowser(final int docShell) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), docShell);
	}

	/**
	 * This is slot +3, the last one, which matches LAST_METHOD_ID. It takes the input element
	 * handle as an int.
	 */
	public int MarkAsLoginManagerField(int input) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), input);
	}
}
