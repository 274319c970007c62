/*
 * Wraps a native map element pointer, exposing its area collection (read-only, slot 3) and its
 * name (slots 4 and 5).
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLMapElement extends nsISupports {
	public static final String NS_IDOMHTMLMAPELEMENT_IID_STRING = "3f49f8c6-2e9d-4323-b30c-2404d5ff1f57";
	public static final nsID NS_IDOMHTMLMAPELEMENT_IID = new nsID("3f49f8c6-2e9d-4323-b30c-2404d5ff1f57");

	static final int LAST_METHOD_ID = 5;

	public nsIDOMHTMLMapElement(long /*int*/ address) {
		super (address);
	}
	
	/**
	 * The areas pointer comes back in aAreas[0]. With no setter for it, the name pair follows
	 * directly at 4.
	 */
	public int /*long*/ GetAreas(int[] aAreas) { return XPCOM.VtblCall(3, getAddress(), aAreas); }
	public int /*long*/ GetName(int /*long*/ aName) { return XPCOM.VtblCall(4, getAddress(), aName); }
	public int /*long*/ SetName(int /*long*/ aName) { return XPCOM.VtblCall(5, getAddress(), aName); }
}
