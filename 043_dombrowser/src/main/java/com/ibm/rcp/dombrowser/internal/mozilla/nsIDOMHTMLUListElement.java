/*
 * Wraps a native unordered-list element as an nsISupports subclass, calling slots 3 to 6 through
 * XPCOM.VtblCall on the stored long address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLUListElement extends nsISupports
{
	static final int LAST_METHOD_ID = 6;

	public nsIDOMHTMLUListElement(long address) {
		super(address);
	}

	/**
	 * Compact is read through an int[] but set as a plain int, while type uses a plain int both
	 * ways.
	 */
	public int GetCompact(int[] aCompact) {
		return XPCOM.VtblCall(3, getAddress(), aCompact);
	}

	public int SetCompact(int aCompact) {
		return XPCOM.VtblCall(4, getAddress(), aCompact);
	}

	public int GetType(int aType) {
		return XPCOM.VtblCall(5, getAddress(), aType);
	}

	public int SetType(int aType) {
		return XPCOM.VtblCall(6, getAddress(), aType);
	}

	public static final String NS_IDOMHTMLULISTELEMENT_IID_STRING = "8ba1ee8d-36a4-43fc-9148-5144c2a29c96";
	public static final nsID NS_IDOMHTMLULISTELEMENT_IID =
		new nsID(NS_IDOMHTMLULISTELEMENT_IID_STRING);
}
