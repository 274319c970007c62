/*
 * Wraps a native DOM rectangle and reads its four edges through slots 3 to 6, each by
 * XPCOM.VtblCall with the object's address and an out-array that receives the value; the int
 * returned is the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMRect extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	
	
	public static final String NS_IDOMRECT_IID_STRING = "71735f62-ac5c-4236-9a1f-5ffb280d531c";
	public static final nsID NS_IDOMRECT_IID = new nsID(NS_IDOMRECT_IID_STRING);
	
	public nsIDOMRect(int /*long*/ address) {
		super(address);
	}

	public int GetTop(int[] aTop) {
		return XPCOM.VtblCall(3, getAddress(), aTop);
	}
	
	public int GetRight(int[] aRight) {
		return XPCOM.VtblCall(4, getAddress(), aRight);
	}
	
	public int GetBottom(int[] aBottom) {
		return XPCOM.VtblCall(5, getAddress(), aBottom);
	}
	
	public int GetLeft(int[] aLeft) {
		return XPCOM.VtblCall(6, getAddress(), aLeft);
	}
}
