/*
 * Reads a native colour one channel at a time. Red, green and blue each sit in their own slot, one
 * to three past nsISupports, and come back through a long array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A colour as red, green and blue primitive values.
 */
public class nsIDOMRGBColor extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsIDOMRGBColor(long address) {
		super(address);
	}

	public int GetRed(long[] aRed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aRed);
	}

	public int GetGreen(long[] aGreen) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aGreen);
	}

	public int GetBlue(long[] aBlue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aBlue);
	}
}
