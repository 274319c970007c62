/*
 * Wraps a native accessible value interface, reading the current, minimum and maximum values and
 * the minimum increment as doubles through XPCOM.VtblCall slots 3 to 7. It can also set the
 * current value. Getters fill element 0 of a double array and return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleValue extends nsISupports {

static final int LAST_METHOD_ID = 7;
public static final String NS_IACCESSIBLEVALUE_IID_STRING = "42a1e1dc-58cf-419d-bff0-ed3314c70016";
public static final nsID NS_IACCESSIBLEVALUE_IID = new nsID(NS_IACCESSIBLEVALUE_IID_STRING);

public nsIAccessibleValue(int address) {
	super(address);
}

public int GetMaximumValue (double[] aMaximumValue) {
	return XPCOM.VtblCall(3, getAddress(), aMaximumValue);
}

public int GetMinimumValue (double[] aMinimumValue) {
	return XPCOM.VtblCall(4, getAddress(), aMinimumValue);
}

public int GetCurrentValue (double[] aCurrentValue) {
	return XPCOM.VtblCall(5, getAddress(), aCurrentValue);
}

/**
 * This is the only setter, and it passes the double by value rather than through an array.
 */
public int SetCurrentValue (double aValue) {
	return XPCOM.VtblCall(6, getAddress(), aValue);
}

public int GetMinimumIncrement (double[] aMinIncrement) {
	return XPCOM.VtblCall(7, getAddress(), aMinIncrement);
}

}
