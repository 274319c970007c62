/*
 * Wraps a native CSS style rule with a get/set pair for selector text in slots 9 and 10 and its
 * style declaration in slot 11.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSStyleRule extends nsIDOMCSSRule {

public nsIDOMCSSStyleRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSSTYLERULE_IID_STRING = "b5e9af48-a7c2-4f88-aae3-58307af4b5a5";
public static final nsID NS_IDOMCSSSTYLERULE_IID = new nsID(NS_IDOMCSSSTYLERULE_IID_STRING);

static final int LAST_METHOD_ID = 11;


/* Methods */
public int GetSelectorText(int selectorText) {
	return XPCOM.VtblCall(9, getAddress(), selectorText);
}

public int SetSelectorText(int selectorText) {
	return XPCOM.VtblCall(10, getAddress(), selectorText);
}

public int GetStyle(int[] style) {
	// Only an int[] overload exists here, unlike the font-face and page rules.
	return XPCOM.VtblCall(11, getAddress(), style);
}

}
