/*
 * Wraps a native CSS value. It gets and sets its CSS text and reads its value type, in slots 3 to
 * 5, and defines the type codes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSValue extends nsISupports {

public nsIDOMCSSValue (long address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSVALUE_IID_STRING = "009f7ea5-9e80-41be-b008-db62f10823f2";
public static final nsID NS_IDOMCSSVALUE_IID = new nsID(NS_IDOMCSSVALUE_IID_STRING);

/**
 * Equals GetCssValueType's slot, 5, the highest used.
 */
static final int LAST_METHOD_ID = 5;

/**
 * These four codes, 0 to 3, are compared with the short that GetCssValueType fills in.
 */
public static final short CSS_INHERIT = 0x0000;
public static final short CSS_PRIMITIVE_VALUE = 0x0001;
public static final short CSS_VALUE_LIST = 0x0002;
public static final short CSS_CUSTOM = 0x0003;

/* Methods */
public int GetCssText(int cssText) {
	return XPCOM.VtblCall(3, getAddress(), cssText);
}

public int SetCssText(int cssText) {
	return XPCOM.VtblCall(4, getAddress(), cssText);
}

public int GetCssValueType(short[] cssValueType) {
	// Takes a short array, matching the short codes above.
	return XPCOM.VtblCall(5, getAddress(), cssValueType);
}

}
