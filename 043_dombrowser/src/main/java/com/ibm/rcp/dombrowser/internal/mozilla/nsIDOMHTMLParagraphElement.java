/*
 * Wraps a native paragraph element and exposes only its align attribute, read on slot 3 into a
 * caller-supplied native string address and written on slot 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLParagraphElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMHTMLPARAGRAPHELEMENT_IID_STRING =
		"b494e517-2388-4a63-80e7-2f73be3c38a3"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLPARAGRAPHELEMENT_IID = new nsID(NS_IDOMHTMLPARAGRAPHELEMENT_IID_STRING);

	public nsIDOMHTMLParagraphElement(long /*int*/ address) {
		super(address);
	}
	
	public int /*long*/ GetAlign(int /*long*/ aAlign) {
		return XPCOM.VtblCall(3, getAddress(), aAlign);
	}
	
	public int /*long*/ SetAlign(int /*long*/ aAlign) {
		return XPCOM.VtblCall(4, getAddress(), aAlign);
	}
}
