/*
 * Wraps a native CSS condition rule on top of the grouping rule and adds a get/set pair for its
 * condition text. Media, document and supports rules extend it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSConditionRule extends nsIDOMCSSGroupingRule {

public nsIDOMCSSConditionRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSCONDITIONRULE_IID_STRING = "44da41b2-5660-415d-8692-eae805776103";
public static final nsID NS_IDOMCSSCONDITIONRULE_IID = new nsID(NS_IDOMCSSCONDITIONRULE_IID_STRING);

static final int LAST_METHOD_ID = 13;


/* Methods */
public int GetConditionText(int conditionText) {
	// Slot 13 - 1 = 12 is the first after nsIDOMCSSGroupingRule's slots 9 to 11. The setter uses
	// 13, and nsIDOMCSSMediaRule continues at 14.
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), conditionText);
}

public int SetConditionText(int conditionText) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), conditionText);
}

}
