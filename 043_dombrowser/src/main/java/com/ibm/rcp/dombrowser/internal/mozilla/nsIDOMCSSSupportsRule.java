/*
 * Wraps a native CSS supports rule on the condition rule, adding only ID constants and no calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSSupportsRule extends nsIDOMCSSConditionRule {

public nsIDOMCSSSupportsRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSSUPPORTSRULE_IID_STRING = "0b9e63a1-1bd7-4caf-850e-148b762b14d2";
public static final nsID NS_IDOMCSSSUPPORTSRULE_IID = new nsID(NS_IDOMCSSSUPPORTSRULE_IID_STRING);

/**
 * Kept equal to the parent's 13 because no slots are added.
 */
static final int LAST_METHOD_ID = 13;

}
