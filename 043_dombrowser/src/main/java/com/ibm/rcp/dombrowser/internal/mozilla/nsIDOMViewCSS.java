/*
 * Adds a computed-style lookup to the abstract-view wrapper in the first slot after
 * nsIDOMAbstractView.LAST_METHOD_ID. elt and pseudoElt are passed through as given, and the result
 * address goes to _retval[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMViewCSS extends nsIDOMAbstractView {

	static final int LAST_METHOD_ID = 4;
	
	public nsIDOMViewCSS(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetComputedStyle(int /*long*/ elt, int /*long*/ pseudoElt, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsIDOMAbstractView.LAST_METHOD_ID + 1, getAddress(), elt, pseudoElt, _retval);
	}

	public static final String NS_IDOMVIEWCSS_IID_STRING = "0b9341f3-95d4-4fa4-adcd-e119e0db2889";

	public static final nsID NS_IDOMVIEWCSS_IID = new nsID("0b9341f3-95d4-4fa4-adcd-e119e0db2889");
}
