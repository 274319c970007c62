/*
 * Wraps a native option element over slots 3 through 16. Disabled, label, default-selected,
 * selected, value and text map to getter/setter pairs, while form and index have getters only.
 * Flags, the index and the form reference are read through arrays; label, value and text pass the
 * address of a native string to fill.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLOptionElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 16;

	public static final String NS_IDOMHTMLOPTIONELEMENT_IID_STRING =
		"c2b3e9ff-6b36-4158-ace3-05a9c5b8e1c1"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLOPTIONELEMENT_IID = new nsID(NS_IDOMHTMLOPTIONELEMENT_IID_STRING);

	public nsIDOMHTMLOptionElement(long /*int*/ address) {
		super(address);
	}

	public int /*long*/ GetDisabled(int /*long*/[] aDisabled) {
		return XPCOM.VtblCall(3, getAddress(), aDisabled);
	}
	
	public int /*long*/ SetDisabled(int /*long*/ aDisabled) {
		return XPCOM.VtblCall(4, getAddress(), aDisabled);
	}

	/**
	 * Both GetForm overloads call slot 5 and differ only in array element type, so a caller picks
	 * the one that matches its pointer width.
	 */
	public int /*long*/ GetForm(int /*long*/[] aForm) {
		return XPCOM.VtblCall(5, getAddress(), aForm);
	}

	public int /*long*/ GetForm(long /*int*/[] aForm) {
		return XPCOM.VtblCall(5, getAddress(), aForm);
	}

	public int /*long*/ GetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(6, getAddress(), aLabel);
	}
	
	public int /*long*/ SetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(7, getAddress(), aLabel);
	}
	
	public int /*long*/ GetDefaultSelected(int /*long*/[] aDefaultSelected) {
		return XPCOM.VtblCall(8, getAddress(), aDefaultSelected);
	}
	
	public int /*long*/ SetDefaultSelected(int /*long*/ aDefaultSelected) {
		return XPCOM.VtblCall(9, getAddress(), aDefaultSelected);
	}

	public int /*long*/ GetSelected(int /*long*/[] aSelected) {
		return XPCOM.VtblCall(10, getAddress(), aSelected);
	}
	
	public int /*long*/ SetSelected(int /*long*/ aSelected) {
		return XPCOM.VtblCall(11, getAddress(), aSelected);
	}

	public int /*long*/ GetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(12, getAddress(), aValue);
	}
	
	public int /*long*/ SetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(13, getAddress(), aValue);
	}

	public int /*long*/ GetText(int /*long*/ aText) {
		return XPCOM.VtblCall(14, getAddress(), aText);
	}
	
	public int /*long*/ SetText(int /*long*/ aText) {
		return XPCOM.VtblCall(15, getAddress(), aText);
	}

	/**
	 * Index has no setter, so slot 16 ends the table and matches LAST_METHOD_ID.
	 */
	public int /*long*/ GetIndex(int /*long*/[] aIndex) {
		return XPCOM.VtblCall(16, getAddress(), aIndex);
	}
	
}
