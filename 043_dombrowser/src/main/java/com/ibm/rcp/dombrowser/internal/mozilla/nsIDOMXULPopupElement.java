/*
 * Wraps a native popup object reached through its address, forwarding each of four calls to
 * XPCOM.VtblCall at slots 3 to 6 and returning the resulting int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULPopupElement extends nsISupports {
	
	/**
	 * Highest slot used here; slots start at 3 because XPCOM gives slots 0 to 2 to the nsISupports
	 * methods.
	 */
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_IDOMXULPOPUPELEMENT_IID_STRING = "cb7eaa79-45d5-4ea3-ae17-b65fdcfe5e30";
	
	public static final nsID NS_IDOMXULPOPUPELEMENT_IID = new nsID(NS_IDOMXULPOPUPELEMENT_IID_STRING);
	
	/**
	 * Position codes 1 to 11, declared short to match the position parameter of ShowPopup.
	 */
	public static final short BEFORE_START = 1; 
	public static final short BEFORE_END = 2;
	public static final short AFTER_START = 3;
	public static final short AFTER_END = 4;
	public static final short START_BEFORE = 5;
	public static final short START_AFTER = 6;
	public static final short END_BEFORE = 7;
	public static final short END_AFTER = 8;
	public static final short OVERLAP = 9;
	public static final short AT_POINTER = 10;
	public static final short AFTER_POINTER = 11;
	
	public nsIDOMXULPopupElement(int /*long*/ address) {
		super(address);
	}
	
	public int GetPosition(int /*long*/ aPosition) {
		return XPCOM.VtblCall(3, getAddress(), aPosition);
	}
	
	public int SetPosition(int /*long*/ aPosition) {
		return XPCOM.VtblCall(4, getAddress(), aPosition);
	}
	
	public int ShowPopup(short position, int /*long*/ arg1, int /*long*/ arg2) {
		return XPCOM.VtblCall(5, getAddress(), position, arg1, arg2);
	}
	
	public int HidePopup() {
		return XPCOM.VtblCall(6, getAddress());
    }
	
}
