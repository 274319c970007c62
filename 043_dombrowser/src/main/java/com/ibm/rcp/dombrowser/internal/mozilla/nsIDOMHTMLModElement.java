/*
 * Adds cite and dateTime accessors for a native modification element on top of nsIDOMHTMLElement.
 * It uses slots 138 through 141 of the inherited vtable layout rather than starting at 3, and
 * LAST_METHOD_ID records the top slot, 141.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLModElement extends nsIDOMHTMLElement {
	
	static final int LAST_METHOD_ID = 141;

	public static final String NS_IDOMHTMLMODELEMENT_IID_STRING =
		"417626fa-191c-41e5-aed5-f6157b408e72"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLMODELEMENT_IID = new nsID(NS_IDOMHTMLMODELEMENT_IID_STRING);

	public nsIDOMHTMLModElement(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetCite(int /*long*/ aCite) {
		return XPCOM.VtblCall(138, getAddress(), aCite);
	}
	
	public int /*long*/ SetCite(int /*long*/ aCite) {
		return XPCOM.VtblCall(139, getAddress(), aCite);
	}
	
	public int /*long*/ GetDateTime(int /*long*/ aDateTime) {
		return XPCOM.VtblCall(140, getAddress(), aDateTime);
	}
	
	public int /*long*/ SetDateTime(int /*long*/ aDateTime) {
		return XPCOM.VtblCall(141, getAddress(), aDateTime);
	}
}
