/*
 * Wraps a native CSS media rule, adding one call to read its media list on top of the condition
 * rule.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSMediaRule extends nsIDOMCSSConditionRule {

public nsIDOMCSSMediaRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSMEDIARULE_IID_STRING = "6cf9c5b2-fa0f-43c0-aa50-ef85b4756e3a";
public static final nsID NS_IDOMCSSMEDIARULE_IID = new nsID(NS_IDOMCSSMEDIARULE_IID_STRING);

static final int LAST_METHOD_ID = 14;


/* Methods */
public int GetMedia(int[] media) {
	// Slot 14 is one past nsIDOMCSSConditionRule's 13 and equals this class's LAST_METHOD_ID.
	return XPCOM.VtblCall(14, getAddress(), media);
}

public int GetMedia(long[] media) {
	return XPCOM.VtblCall(14, getAddress(), media);
}

}
