/*
 * Wraps a native ordered-list element, mapping compact, reversed, start and type to getter/setter
 * pairs on slots 3 through 10. Compact, reversed and start are read through arrays that receive
 * the value, while type is read into a native string whose address the caller passes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLOListElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 10;

	public static final String NS_IDOMHTMLOLISTELEMENT_IID_STRING =
		"d899642a-53e2-4eb4-9d65-4a666a45ee01"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLOLISTELEMENT_IID = new nsID(NS_IDOMHTMLOLISTELEMENT_IID_STRING);

	public nsIDOMHTMLOListElement(long /*int*/ address) {
		super(address);
	}
	
	public int /*long*/ GetCompact(int /*long*/[] aCompact) {
		return XPCOM.VtblCall(3, getAddress(), aCompact);
	}
	
	public int /*long*/ SetCompact(int /*long*/ aCompact) {
		return XPCOM.VtblCall(4, getAddress(), aCompact);
	}
	
	public int /*long*/ GetReversed(int /*long*/[] aReversed) {
		return XPCOM.VtblCall(5, getAddress(), aReversed);
	}
	
	public int /*long*/ SetReversed(int /*long*/ aReversed) {
		return XPCOM.VtblCall(6, getAddress(), aReversed);
	}
	
	/**
	 * Start is numeric, yet it is read like the boolean flags: the array holds the result and the
	 * return value is the call's result code.
	 */
	public int /*long*/ GetStart(int /*long*/[] aStart) {
		return XPCOM.VtblCall(7, getAddress(), aStart);
	}
	
	public int /*long*/ SetStart(int /*long*/ aStart) {
		return XPCOM.VtblCall(8, getAddress(), aStart);
	}
	
	public int /*long*/ GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(9, getAddress(), aType);
	}
	
	public int /*long*/ SetType(int /*long*/ aType) {
		return XPCOM.VtblCall(10, getAddress(), aType);
	}
	
}
