/*
 * Wraps a native CSS charset rule and adds a getter and a setter for its encoding. Both sit in the
 * two slots right after nsIDOMCSSRule's last slot, 8.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSCharsetRule extends nsIDOMCSSRule {

public nsIDOMCSSCharsetRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSCHARSETRULE_IID_STRING = "756c326c-eb38-4342-95e5-5eabea809174";
public static final nsID NS_IDOMCSSCHARSETRULE_IID = new nsID(NS_IDOMCSSCHARSETRULE_IID_STRING);

static final int LAST_METHOD_ID = 10;


/* Methods */
public int GetEncoding(int encoding) {
	// LAST_METHOD_ID - 1 gives 10 - 1 = 9. Editing the constant moves both calls to other slots.
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), encoding);
}

public int SetEncoding(int encoding) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), encoding);
}

}
