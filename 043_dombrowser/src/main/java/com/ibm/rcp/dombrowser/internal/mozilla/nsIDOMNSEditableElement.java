/*
 * Wraps an editable element, with an editor getter at slot 3 and a user-input setter at slot 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNSEditableElement extends nsISupports {
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMNSEDITABLEELEMENT_IID_STRING = "3503de34-6631-4594-b7be-c36ff6a520c4"; //$NON-NLS-1$
	public static final nsID NS_IDOMNSEDITABLEELEMENT_IID =
		new nsID(NS_IDOMNSEDITABLEELEMENT_IID_STRING);

	public nsIDOMNSEditableElement(int address) {
		super(address);
	}

	public int GetEditor(int[] aEditor) {
		return XPCOM.VtblCall(3, getAddress(), aEditor);
	}

	/**
	 * aInput is passed by value as an int handle, and only the result code returns.
	 */
	public int SetUserInput(int aInput) {
		return XPCOM.VtblCall(4, getAddress(), aInput);
	}
}
