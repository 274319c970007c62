/*
 * Wraps a native CSS grouping rule: reading its child rule list, inserting a rule at an index and
 * deleting by index, in slots 9 to 11. nsIDOMCSSConditionRule builds on it from slot 12.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSGroupingRule extends nsIDOMCSSRule {

public nsIDOMCSSGroupingRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSGROUPINGRULE_IID_STRING = "a0e3324a-f911-4baf-9591-5322c76cbb0d";
public static final nsID NS_IDOMCSSGROUPINGRULE_IID = new nsID(NS_IDOMCSSGROUPINGRULE_IID_STRING);

static final int LAST_METHOD_ID = 11;


/* Methods */
public int GetCssRules(int[] cssRules) {
	// Same slot as the long[] overload below; the array type decides which XPCOM.VtblCall variant
	// runs.
	return XPCOM.VtblCall(9, getAddress(), cssRules);
}

public int GetCssRules(long[] cssRules) {
	return XPCOM.VtblCall(9, getAddress(), cssRules);
}

public int InsertRule(int rule, int index, int[] newIndex) {
	// Forwards rule and index unchanged with the newIndex array. No range check on index happens
	// in Java.
	return XPCOM.VtblCall(10, getAddress(), rule, index, newIndex);
}

public int DeleteRule(int index) {
	return XPCOM.VtblCall(11, getAddress(), index);
}

}
