/*
 * Wraps a native CSS font-feature-values rule with get/set pairs for font family and value text,
 * in slots 9 to 12 after nsIDOMCSSRule's 8.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSFontFeatureValuesRule extends nsIDOMCSSRule {

public nsIDOMCSSFontFeatureValuesRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSFONTFEATUREVALUESRULE_IID_STRING = "a343d27f-1da6-4fc3-9355-d4ca434f958e";
public static final nsID NS_IDOMCSSFONTFEATUREVALUESRULE_IID = new nsID(NS_IDOMCSSFONTFEATUREVALUESRULE_IID_STRING);

/**
 * Equals the highest slot below, SetValueText's 12.
 */
static final int LAST_METHOD_ID = 12;


/* Methods */
public int GetFontFamily(int fontFamily) {
	// Getters take odd slots and setters the next even one: 9/10 for the family, 11/12 for the
	// value text.
	return XPCOM.VtblCall(9, getAddress(), fontFamily);
}

public int SetFontFamily(int fontFamily) {
	return XPCOM.VtblCall(10, getAddress(), fontFamily);
}

public int GetValueText(int valueText) {
	return XPCOM.VtblCall(11, getAddress(), valueText);
}

public int SetValueText(int valueText) {
	return XPCOM.VtblCall(12, getAddress(), valueText);
}

}
