/*
 * Wraps a native XUL label element, adding access key and control pairs on slots 9 to 12 after the
 * description-element slots 3 to 8 it inherits. Each method passes a plain int and returns the
 * native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULLabelElement extends nsIDOMXULDescriptionElement {

	static final int LAST_METHOD_ID = 12;
	public static final String NS_IDOMXULLABELELEMENT_IID_STRING = "8b67286b-bf86-4808-8a68-ecdbc7d9877b"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULLABELELEMENT_IID =
		new nsID(NS_IDOMXULLABELELEMENT_IID_STRING);

public nsIDOMXULLabelElement(int address) {
	super(address);
}

public int GetAccessKey(int aAccessKey) {
	return XPCOM.VtblCall(9, getAddress(), aAccessKey);
}

public int SetAccessKey(int aAccessKey) {
	return XPCOM.VtblCall(10, getAddress(), aAccessKey);
}

public int GetControl(int aControl) {
	return XPCOM.VtblCall(11, getAddress(), aControl);
}

public int SetControl(int aControl) {
	return XPCOM.VtblCall(12, getAddress(), aControl);
}

}
