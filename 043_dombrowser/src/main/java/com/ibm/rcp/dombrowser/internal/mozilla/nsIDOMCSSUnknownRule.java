/*
 * Wraps a native CSS rule of unknown kind, with only ID constants and no calls beyond
 * nsIDOMCSSRule.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSUnknownRule extends nsIDOMCSSRule {

public nsIDOMCSSUnknownRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSUNKNOWNRULE_IID_STRING = "98f4c27b-fb35-4355-8fd9-546c4697d71a";
public static final nsID NS_IDOMCSSUNKNOWNRULE_IID = new nsID(NS_IDOMCSSUNKNOWNRULE_IID_STRING);

/**
 * Repeats nsIDOMCSSRule's 8 because no slots are added.
 */
static final int LAST_METHOD_ID = 8;

}
