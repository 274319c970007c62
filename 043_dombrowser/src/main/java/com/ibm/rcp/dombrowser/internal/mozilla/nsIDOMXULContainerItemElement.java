/*
 * Wraps a native XUL container item so it can report its parent container through slot 3, the
 * first slot after those of nsISupports, with the result placed in the int[] argument and the
 * native status code returned.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULContainerItemElement extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IDOMXULCONTAINERITEMELEMENT_IID_STRING = "800a68c7-b854-4597-a436-3055ce5c5c96"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULCONTAINERITEMELEMENT_IID =
		new nsID(NS_IDOMXULCONTAINERITEMELEMENT_IID_STRING);

public nsIDOMXULContainerItemElement(int address) {
	super(address);
}

public int GetParentContainer(int[] aParentContainer) {
	return XPCOM.VtblCall(3, getAddress(), aParentContainer);
}

}
