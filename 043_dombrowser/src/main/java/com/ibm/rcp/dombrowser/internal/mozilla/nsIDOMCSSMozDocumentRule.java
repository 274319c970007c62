/*
 * Wraps a native CSS document rule on the condition rule, adding only ID constants and no calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSMozDocumentRule extends nsIDOMCSSConditionRule {

public nsIDOMCSSMozDocumentRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSMOZDOCUMENTRULE_IID_STRING = "2d0cef9d-c1b2-4c6c-9003-fa83040626d1";
public static final nsID NS_IDOMCSSMOZDOCUMENTRULE_IID = new nsID(NS_IDOMCSSMOZDOCUMENTRULE_IID_STRING);

/**
 * Kept equal to the parent's 13 because no slots are added.
 */
static final int LAST_METHOD_ID = 13;

}
