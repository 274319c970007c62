/*
 * Wraps a native XUL control element with getters and setters for its disabled state and tab index
 * at slots 3 to 6. Getters return values through int[] arguments, setters pass a plain int, and
 * every method returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULControlElement extends nsISupports {

	/**
	 * nsIDOMXULLabeledControlElement extends this class and starts its own slots at 7, one past
	 * this value.
	 */
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IDOMXULCONTROLELEMENT_IID_STRING = "ea7f92d0-b379-4107-91b4-1e69bdd771e3"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULCONTROLELEMENT_IID =
		new nsID(NS_IDOMXULCONTROLELEMENT_IID_STRING);

public nsIDOMXULControlElement(int address) {
	super(address);
}

public int GetDisabled(int[] aDisabled) {
	return XPCOM.VtblCall(3, getAddress(), aDisabled);
}

public int SetDisabled(int aDisabled) {
	return XPCOM.VtblCall(4, getAddress(), aDisabled);
}

public int GetTabIndex(int[] aTabIndex) {
	return XPCOM.VtblCall(5, getAddress(), aTabIndex);
}

public int SetTabIndex(int aTabIndex) {
	return XPCOM.VtblCall(6, getAddress(), aTabIndex);
}

}
