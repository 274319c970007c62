/*
 * Wraps a native text-scrolling interface pointer whose two methods forward a line or page count
 * unchanged to consecutive vtable slots, LAST_METHOD_ID - 1 and LAST_METHOD_ID, returning the
 * native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITextScroll extends nsISupports {

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;
	public static final String NS_ITEXTSCROLL_IID_STRING         = "067B28A0-877F-11d3-AF7E-00A024FFC08C"; //$NON-NLS-1$
	public static final nsID NS_ITEXTSCROLL_IID                  = new nsID(NS_ITEXTSCROLL_IID_STRING);
	
	public nsITextScroll(int /*long*/ address) {
		super(address);
	}
	
	public int ScrollByLines(int lines) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), lines);
	}
	
	public int ScrollByPages(int pages){
		return XPCOM.VtblCall(LAST_METHOD_ID , getAddress(), pages);
	}
}
