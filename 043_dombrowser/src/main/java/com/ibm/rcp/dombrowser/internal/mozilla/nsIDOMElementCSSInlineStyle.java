/*
 * Gets the inline style declaration of a native element through the slot one past nsISupports. The
 * int[] and long[] overloads reach that same slot and differ only in the array the result is read
 * into.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The style attribute of an element as a declaration.
 */
public class nsIDOMElementCSSInlineStyle extends nsISupports {

	public static final String NS_IDOMELEMENTCSSINLINESTYLE_IID_STRING = "00000000-0000-0000-0000-000000000006";
	public static final nsID NS_IDOMELEMENTCSSINLINESTYLE_IID = new nsID(NS_IDOMELEMENTCSSINLINESTYLE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIDOMElementCSSInlineStyle(long address) {
		super(address);
	}

	public int GetStyle(int[] aStyle) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aStyle);
	}

	public int GetStyle(long[] aStyle) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aStyle);
	}
}
