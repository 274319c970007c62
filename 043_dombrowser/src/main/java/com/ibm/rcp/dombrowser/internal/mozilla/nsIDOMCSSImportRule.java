/*
 * Wraps a native CSS import rule and reads its href, media list and imported style sheet in slots
 * 9 to 11. Media and sheet each have int[] and long[] overloads on one slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSImportRule extends nsIDOMCSSRule {

public nsIDOMCSSImportRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSIMPORTRULE_IID_STRING = "d3b2b914-01ef-4663-beda-a6475a26f491";
public static final nsID NS_IDOMCSSIMPORTRULE_IID = new nsID(NS_IDOMCSSIMPORTRULE_IID_STRING);

static final int LAST_METHOD_ID = 11;


/* Methods */
public int GetHref(int href) {
	// Unlike the other two getters, href is a plain int forwarded unchanged rather than an array.
	return XPCOM.VtblCall(9, getAddress(), href);
}

public int GetMedia(int[] media) {
	// Slot 10 is shared with the long[] overload; the array type alone picks the call variant.
	return XPCOM.VtblCall(10, getAddress(), media);
}

public int GetMedia(long[] media) {
	return XPCOM.VtblCall(10, getAddress(), media);
}

public int GetStyleSheet(int[] styleSheet) {
	return XPCOM.VtblCall(11, getAddress(), styleSheet);
}

public int GetStyleSheet(long[] styleSheet) {
	return XPCOM.VtblCall(11, getAddress(), styleSheet);
}

}
