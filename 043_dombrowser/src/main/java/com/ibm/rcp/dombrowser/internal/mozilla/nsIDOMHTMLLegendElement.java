/*
 * Wraps a native legend element pointer, adding its form and align accessors after the slots used
 * by nsIDOMHTMLElement.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLLegendElement extends nsIDOMHTMLElement {
	public static final String NS_IDOMHTMLLEGENDELEMENT_IID_STRING = "cabacc5f-5179-4c97-be60-0af8feafb4c9";
	public static final nsID NS_IDOMHTMLLEGENDELEMENT_IID = new nsID("cabacc5f-5179-4c97-be60-0af8feafb4c9");

	static final int LAST_METHOD_ID = 140;

	public nsIDOMHTMLLegendElement(long /*int*/ address) {
		super (address);
	}
		
	/**
	 * Numbering continues at 138, the same point where the isindex wrapper's own slots start.
	 * LAST_METHOD_ID 140 is SetAlign.
	 */
	public int /*long*/ GetForm(int[] aForm) { return XPCOM.VtblCall(138, getAddress(), aForm); }
	public int /*long*/ GetForm(long[] aForm) { return XPCOM.VtblCall(138, getAddress(), aForm); }
	public int /*long*/ GetAlign(int /*long*/ aAlign) { return XPCOM.VtblCall(139, getAddress(), aAlign); }
	public int /*long*/ SetAlign(int /*long*/ aAlign) { return XPCOM.VtblCall(140, getAddress(), aAlign); }
}
