/*
 * Wraps a native menu element so Java code can read and write its compact, type and label
 * attributes through vtable slots 3 to 8, with the getter before the setter for each. Every method
 * returns the int that XPCOM.VtblCall yields, unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLMenuElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 8;

	public static final String NS_IDOMHTMLMENUELEMENT_IID_STRING =
		"a1ca9af6-f865-4fdf-901d-5858bb0ad5ea"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLMENUELEMENT_IID = new nsID(NS_IDOMHTMLMENUELEMENT_IID_STRING);

	public nsIDOMHTMLMenuElement(long /*int*/ address) {
		super(address);
	}

	/**
	 * Compact is a flag and is read into the array. Type and label instead pass the address of a
	 * native string for the call to fill.
	 */
	public int /*long*/ GetCompact(int /*long*/[] aCompact) {
		return XPCOM.VtblCall(3, getAddress(), aCompact);
	}
	
	public int /*long*/ SetCompact(int /*long*/ aCompact) {
		return XPCOM.VtblCall(4, getAddress(), aCompact);
	}
	
	public int /*long*/ GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(5, getAddress(), aType);
	}
	
	public int /*long*/ SetType(int /*long*/ aType) {
		return XPCOM.VtblCall(6, getAddress(), aType);
	}
	
	public int /*long*/ GetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(7, getAddress(), aLabel);
	}
	
	public int /*long*/ SetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(8, getAddress(), aLabel);
	}
}
