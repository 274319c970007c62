/*
 * Wraps a native CSS rule list, reading its length in slot 3 and fetching an item by index in slot
 * 4. The address is taken as a long.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSRuleList extends nsISupports {

public nsIDOMCSSRuleList (long address) {
	// Takes a long, unlike most rule wrappers here, which take int; an int argument would widen to
	// long.
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSRULELIST_IID_STRING = "a6cf90c0-15b3-11d2-932e-00805f8add32";
public static final nsID NS_IDOMCSSRULELIST_IID = new nsID(NS_IDOMCSSRULELIST_IID_STRING);

static final int LAST_METHOD_ID = 4;


/* Methods */
public int GetLength(int[] length) {
	// Passes the caller's int array; this class does not read back or check it.
	return XPCOM.VtblCall(3, getAddress(), length);
}

public int Item(int index, int[] item) {
	return XPCOM.VtblCall(4, getAddress(), index, item);
}

}
