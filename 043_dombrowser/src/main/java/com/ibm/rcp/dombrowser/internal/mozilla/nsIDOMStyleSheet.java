/*
 * Reads and toggles the properties of a native style sheet through slots 3 to 10, forwarding each
 * call with the sheet's address to XPCOM.VtblCall. Type, href and title are written through native
 * addresses, while owner node, parent sheet and media come back in out-arrays that have both int[]
 * and long[] overloads.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMStyleSheet extends nsISupports {

	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IDOMSTYLESHEET_IID_STRING = "a6cf9080-15b3-11d2-932e-00805f8add32";
	public static final nsID NS_IDOMSTYLESHEET_IID = new nsID(NS_IDOMSTYLESHEET_IID_STRING);

	/**
	 * The address is taken as a long, so callers can pass a full 64-bit value.
	 */
	public nsIDOMStyleSheet(long /*int*/ address) {
		super(address);
	}

	public int GetType(int /* long */ aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}
	
	public int GetDisabled(int[] aDisabled) {
		return XPCOM.VtblCall(4, getAddress(), aDisabled);
	}
	
	/**
	 * aDisabled is passed by value, since this sets the flag rather than reading it.
	 */
	public int SetDisabled(int /*long*/ aDisabled) {
		return XPCOM.VtblCall(5, getAddress(), aDisabled);
	}
	
	public int GetOwnerNode(int[] aOwnerNode) {
		return XPCOM.VtblCall(6, getAddress(), aOwnerNode);
	}

	/**
	 * Calls the same slot as the int[] overload but gives the native side a 64-bit element to
	 * write the owner node into.
	 */
	public int GetOwnerNode(long[] aOwnerNode) {
		return XPCOM.VtblCall(6, getAddress(), aOwnerNode);
	}
	
	public int GetParentStyleSheet(int[] aParentStyleSheet) {
		return XPCOM.VtblCall(7, getAddress(), aParentStyleSheet);
	}

	public int GetParentStyleSheet(long[] aParentStyleSheet) {
		return XPCOM.VtblCall(7, getAddress(), aParentStyleSheet);
	}
	
	public int GetHref(int /*long*/ aHref) {
		return XPCOM.VtblCall(8, getAddress(), aHref);
	}
	
	public int GetTitle(int /*long*/ aTitle) {
		return XPCOM.VtblCall(9, getAddress(), aTitle);
	}
	
	public int GetMedia(int[] aMedia) {
		return XPCOM.VtblCall(10, getAddress(), aMedia);
	}

	public int GetMedia(long[] aMedia) {
		return XPCOM.VtblCall(10, getAddress(), aMedia);
	}
	
}
