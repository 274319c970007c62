/*
 * Wraps a native pre element and exposes its width attribute, read on slot 3 into an array and
 * written on slot 4 by value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLPreElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMHTMLPREELEMENT_IID_STRING =
		"a2441b77-ad22-4275-b1dd-1b58c044fd04"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLPREELEMENT_IID = new nsID(NS_IDOMHTMLPREELEMENT_IID_STRING);

	public nsIDOMHTMLPreElement(long /*int*/ address) {
		super(address);
	}
	
	/**
	 * Unlike string getters, width comes back through the array rather than a native string
	 * address.
	 */
	public int /*long*/ GetWidth(int /*long*/[] aWidth) {
		return XPCOM.VtblCall(3, getAddress(), aWidth);
	}
	
	public int /*long*/ SetWidth(int /*long*/ aWidth) {
		return XPCOM.VtblCall(4, getAddress(), aWidth);
	}
}
