/*
 * Wraps a native CSS page rule and exposes only its style declaration, in slot 9.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSPageRule extends nsIDOMCSSRule {

public nsIDOMCSSPageRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSPAGERULE_IID_STRING = "c119072b-7d2f-4aeb-a90d-e2d6b606c32a";
public static final nsID NS_IDOMCSSPAGERULE_IID = new nsID(NS_IDOMCSSPAGERULE_IID_STRING);

static final int LAST_METHOD_ID = 9;


/* Methods */
public int GetStyle(int[] style) {
	// Uses LAST_METHOD_ID (9) as the slot, so editing that constant retargets both overloads.
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), style);
}

public int GetStyle(long[] style) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), style);
}

}
