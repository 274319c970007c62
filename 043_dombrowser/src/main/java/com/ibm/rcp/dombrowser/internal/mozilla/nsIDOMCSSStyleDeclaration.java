/*
 * Wraps a native CSS style declaration. It gets and sets the whole CSS text and gets, removes,
 * prioritises and sets single properties by name. It also reads the length, an item by index and
 * the parent rule. Calls occupy slots 3 through 12 in order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSStyleDeclaration extends nsISupports {

public nsIDOMCSSStyleDeclaration (long address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSSTYLEDECLARATION_IID_STRING = "a6cf90be-15b3-11d2-932e-00805f8add32";
public static final nsID NS_IDOMCSSSTYLEDECLARATION_IID = new nsID(NS_IDOMCSSSTYLEDECLARATION_IID_STRING);

/**
 * Equals GetParentRule's slot, 12, the highest used.
 */
static final int LAST_METHOD_ID = 12;


/* Methods */
public int GetCssText(int cssText) {
	return XPCOM.VtblCall(3, getAddress(), cssText);
}

public int SetCssText(int cssText) {
	return XPCOM.VtblCall(4, getAddress(), cssText);
}

public int GetPropertyValue(int propertyName, int value) {
	// Both arguments are plain ints forwarded unchanged; nothing in Java checks for zero or
	// invalid values.
	return XPCOM.VtblCall(5, getAddress(), propertyName, value);
}

public int GetPropertyCSSValue(int propertyName, int[] cssValue) {
	// Slot 6 is shared with the long[] overload below; the array type decides which XPCOM.VtblCall
	// variant runs.
	return XPCOM.VtblCall(6, getAddress(), propertyName, cssValue);
}

public int GetPropertyCSSValue(int propertyName, long[] cssValue) {
	return XPCOM.VtblCall(6, getAddress(), propertyName, cssValue);
}

public int RemoveProperty(int propertyName, int value) {
	return XPCOM.VtblCall(7, getAddress(), propertyName, value);
}

public int GetPropertyPriority(int propertyName, int priority) {
	return XPCOM.VtblCall(8, getAddress(), propertyName, priority);
}

public int SetProperty(int propertyName, int value, int priority) {
	// Three ints go to slot 9 in the order name, value, priority. Swapping them here changes what
	// the call receives.
	return XPCOM.VtblCall(9, getAddress(), propertyName, value, priority);
}

public int GetLength(int[] length) {
	return XPCOM.VtblCall(10, getAddress(), length);
}

public int Item(int index, int value) {
	// The second argument is a plain int, not an array as in nsIDOMCSSRuleList.Item.
	return XPCOM.VtblCall(11, getAddress(), index, value);
}

public int GetParentRule(int[] parentRule) {
	return XPCOM.VtblCall(12, getAddress(), parentRule);
}

}
