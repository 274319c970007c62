/*
 * Wraps a native quote element and exposes its cite attribute, read on slot 3 into a native string
 * whose address the caller passes, and written on slot 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLQuoteElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMHTMLQUOTEELEMENT_IID_STRING =
		"f02502b5-32a6-4df7-8a57-1416553a3188"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLQUOTEELEMENT_IID = new nsID(NS_IDOMHTMLQUOTEELEMENT_IID_STRING);

	public nsIDOMHTMLQuoteElement(long /*int*/ address) {
		super(address);
	}
	
	public int /*long*/ GetCite(int /*long*/ aCite) {
		return XPCOM.VtblCall(3, getAddress(), aCite);
	}
	
	public int /*long*/ SetCite(int /*long*/ aCite) {
		return XPCOM.VtblCall(4, getAddress(), aCite);
	}
}
