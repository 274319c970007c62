/*
 * Wraps a native CSS style sheet on nsIDOMStyleSheet. It reads the owner rule and rule list,
 * inserts a rule at an index and deletes by index, in slots 11 to 14.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSStyleSheet extends nsIDOMStyleSheet {

public nsIDOMCSSStyleSheet (long address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSSTYLESHEET_IID_STRING = "a6cf90c2-15b3-11d2-932e-00805f8add32";
public static final nsID NS_IDOMCSSSTYLESHEET_IID = new nsID(NS_IDOMCSSSTYLESHEET_IID_STRING);

static final int LAST_METHOD_ID = 14;


/* Methods */
public int GetOwnerRule(int[] ownerRule) {
	// Slot 11 is the lowest this class uses; lower slots belong to its parents.
	return XPCOM.VtblCall(11, getAddress(), ownerRule);
}

public int GetCssRules(int[] cssRules) {
	return XPCOM.VtblCall(12, getAddress(), cssRules);
}

public int InsertRule(int rule, int index, int[] newIndex) {
	// Same argument layout as nsIDOMCSSGroupingRule.InsertRule, but slot 13 instead of 10.
	return XPCOM.VtblCall(13, getAddress(), rule, index, newIndex);
}

public int DeleteRule(int index) {
	return XPCOM.VtblCall(14, getAddress(), index);
}

}
