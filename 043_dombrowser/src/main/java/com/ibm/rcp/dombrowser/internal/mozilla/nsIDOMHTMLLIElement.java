/*
 * Wraps a native list-item element pointer and forwards getting and setting its type and value to
 * vtable slots 3 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLLIElement extends nsISupports {
	public static final String NS_IDOMHTMLLIELEMENT_IID_STRING = "17bd5c1c-3746-4268-a9f6-45018025f09c";
	public static final nsID NS_IDOMHTMLLIELEMENT_IID = new nsID("17bd5c1c-3746-4268-a9f6-45018025f09c");

	static final int LAST_METHOD_ID = 6;

	public nsIDOMHTMLLIElement(long /*int*/ address) {
		super (address);
	}
	
	public int /*long*/ GetType(int /*long*/ aType) { return XPCOM.VtblCall(3, getAddress(), aType); }
	public int /*long*/ SetType(int /*long*/ aType) { return XPCOM.VtblCall(4, getAddress(), aType); }
	/**
	 * Value is read through int[] element 0 and set as a plain int, while type passes an int
	 * handle through unchanged in both directions.
	 */
	public int /*long*/ GetValue(int[] aValue) { return XPCOM.VtblCall(5, getAddress(), aValue); }
	public int /*long*/ SetValue(int /*long*/ aValue) { return XPCOM.VtblCall(6, getAddress(), aValue); }
}
