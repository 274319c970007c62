/*
 * Extends the HTML element wrapper with text get and set calls whose slots are computed from the
 * base's LAST_METHOD_ID rather than written as fixed numbers.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLTitleElement extends nsIDOMHTMLElement {
	
	/**
	 * Two methods are added, so the new last slot is the base's plus 2.
	 */
	static final int LAST_METHOD_ID = nsIDOMHTMLElement.LAST_METHOD_ID + 2;
	
	public nsIDOMHTMLTitleElement(int address) {
		super(address);
	}
	
	public int GetText(int aText) {
		return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 1, getAddress(), aText);
	}
	
	public int SetText(int aText) {
		return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 2, getAddress(), aText);
	}
	
	public static final String NS_IDOMHTMLTITLEELEMENT_IID_STRING = "e8e5168a-e12e-4946-9fa7-5fe0d6932198";
	public static final nsID NS_IDOMHTMLTITLEELEMENT_IID = new nsID(NS_IDOMHTMLTITLEELEMENT_IID_STRING); 	
}
