/*
 * Wraps a native label element pointer, giving access to its owning form, its for-target and the
 * control it labels through slots 3 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLLabelElement extends nsISupports {
	public static final String NS_IDOMHTMLLABELELEMENT_IID_STRING = "efc0eaf2-5756-4388-a229-fbec2033529d";
	public static final nsID NS_IDOMHTMLLABELELEMENT_IID = new nsID("efc0eaf2-5756-4388-a229-fbec2033529d");

	static final int LAST_METHOD_ID = 6;

	public nsIDOMHTMLLabelElement(long /*int*/ address) {
		super (address);
	}

	/**
	 * Both GetForm overloads share slot 3; the caller picks the array whose element width matches
	 * native pointers.
	 */
	public int /*long*/ GetForm(int[] aForm) { return XPCOM.VtblCall(3, getAddress(), aForm); }
	public int /*long*/ GetForm(long[] aForm) { return XPCOM.VtblCall(3, getAddress(), aForm); }
	public int /*long*/ GetHtmlFor(int /*long*/ aHtmlFor) { return XPCOM.VtblCall(4, getAddress(), aHtmlFor); }
	public int /*long*/ SetHtmlFor(int /*long*/ aHtmlFor) { return XPCOM.VtblCall(5, getAddress(), aHtmlFor); }
	/**
	 * Read-only: the control pointer lands in aControl[0], and there is no setter slot, so this is
	 * also LAST_METHOD_ID.
	 */
	public int /*long*/ GetControl(int[] aControl) { return XPCOM.VtblCall(6, getAddress(), aControl); }
}
