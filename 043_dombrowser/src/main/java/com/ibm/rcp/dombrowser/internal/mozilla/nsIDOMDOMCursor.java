/*
 * Wraps a native cursor. GetDone (slot 3) writes a done flag into an int array, and Continue (slot
 * 4) takes no arguments; both go through XPCOM.VtblCall on the wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDOMCursor extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMDOMCURSOR_IID_STRING = "062ea35a-5158-425a-b7bc-3ae9daa84398"; //$NON-NLS-1$
	public static final nsID NS_IDOMDOMCURSOR_IID = new nsID(NS_IDOMDOMCURSOR_IID_STRING);

	public nsIDOMDOMCursor(int /*long*/ address) {
		super(address);
	}
	
	public int GetDone(int[] aDone) {
		return XPCOM.VtblCall(3, getAddress(), aDone);
	}
	
	public int Continue() {
		return XPCOM.VtblCall(4, getAddress());
	}
}
