/*
 * Wraps a native CSS value list on nsIDOMCSSValue, adding only ID constants and no calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSValueList extends nsIDOMCSSValue {

public nsIDOMCSSValueList (int address) {
	// The int address widens to the long that the nsIDOMCSSValue constructor takes.
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSVALUELIST_IID_STRING = "92364ed1-e364-4175-bc52-c2fe9671cbc7";
public static final nsID NS_IDOMCSSVALUELIST_IID = new nsID(NS_IDOMCSSVALUELIST_IID_STRING);

static final int LAST_METHOD_ID = 5;

}
