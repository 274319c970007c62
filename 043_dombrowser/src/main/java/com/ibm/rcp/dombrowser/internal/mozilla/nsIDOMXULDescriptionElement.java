/*
 * Wraps a native XUL description element with paired getters and setters for disabled, crop and
 * value at slots 3 to 8, returning status codes unchanged from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULDescriptionElement extends nsISupports {

	/**
	 * nsIDOMXULLabelElement extends this class and begins its slots at 9, right after this value.
	 */
	static final int LAST_METHOD_ID = 8;
	public static final String NS_IDOMXULDESCRIPTIONELEMENT_IID_STRING = "64c3500e-e258-4d49-b7ca-c93ab0931ce4"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULDESCRIPTIONELEMENT_IID =
		new nsID(NS_IDOMXULDESCRIPTIONELEMENT_IID_STRING);

public nsIDOMXULDescriptionElement(int address) {
	super(address);
}

public int GetDisabled(int[] aDisabled) {
	return XPCOM.VtblCall(3, getAddress(), aDisabled);
}

public int SetDisabled(int aDisabled) {
	return XPCOM.VtblCall(4, getAddress(), aDisabled);
}

/**
 * GetCrop takes an int[] while GetValue below takes a plain int that is passed through as is, so
 * only GetCrop hands back a value in a Java array.
 */
public int GetCrop(int[] aCrop) {
	return XPCOM.VtblCall(5, getAddress(), aCrop);
}

public int SetCrop(int aCrop) {
	return XPCOM.VtblCall(6, getAddress(), aCrop);
}

public int GetValue(int aValue) {
	return XPCOM.VtblCall(7, getAddress(), aValue);
}

public int SetValue(int aValue) {
	return XPCOM.VtblCall(8, getAddress(), aValue);
}

}
