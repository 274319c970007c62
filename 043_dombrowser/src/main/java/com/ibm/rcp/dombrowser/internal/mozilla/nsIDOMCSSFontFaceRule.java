/*
 * Wraps a native CSS font-face rule and exposes only its style declaration, through one slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSFontFaceRule extends nsIDOMCSSRule {

public nsIDOMCSSFontFaceRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSFONTFACERULE_IID_STRING = "db971017-fe0c-4529-972c-8217f2fee217";
public static final nsID NS_IDOMCSSFONTFACERULE_IID = new nsID(NS_IDOMCSSFONTFACERULE_IID_STRING);

/**
 * Set to 9, the first slot after nsIDOMCSSRule's 8, and used directly as the GetStyle slot.
 */
static final int LAST_METHOD_ID = 9;


/* Methods */
public int GetStyle(int[] style) {
	// The caller's int array is handed over as is; nothing here reads or checks it.
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), style);
}

public int GetStyle(long[] style) {
	// Same slot as the int[] overload. Only the array element type differs, which picks the
	// XPCOM.VtblCall variant.
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), style);
}

}
