/*
 * Wraps a native isindex element pointer, exposing its form and prompt through three slots that
 * follow the ones used by nsIDOMHTMLElement.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLIsIndexElement extends nsIDOMHTMLElement {
	public static final String NS_IDOMHTMLISINDEXELEMENT_IID_STRING = "a6cf908c-15b3-11d2-932e-00805f8add32";
	public static final nsID NS_IDOMHTMLISINDEXELEMENT_IID = new nsID("a6cf908c-15b3-11d2-932e-00805f8add32");

	static final int LAST_METHOD_ID = 140;

	public nsIDOMHTMLIsIndexElement(long /*int*/ address) {
		super (address);
	}

	/**
	 * This class's own slots run from 138 to LAST_METHOD_ID, 140. Both GetForm overloads use 138
	 * and differ only in the width of the out array.
	 */
	public int /*long*/ GetForm(int[] aForm) { return XPCOM.VtblCall(138, getAddress(), aForm); }
	public int /*long*/ GetForm(long[] aForm) { return XPCOM.VtblCall(138, getAddress(), aForm); }
	public int /*long*/ GetPrompt(int /*long*/ aPrompt) { return XPCOM.VtblCall(139, getAddress(), aPrompt); }
	public int /*long*/ SetPrompt(int /*long*/ aPrompt) { return XPCOM.VtblCall(140, getAddress(), aPrompt); }
}
