/*
 * Read-only proxy for native context-menu details. Every method forwards to XPCOM.VtblCall at
 * slots 3 to 9 with this object's address and returns the native status, and most fill element 0
 * of a one-element array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIContextMenuInfo extends nsISupports {
	static final int LAST_METHOD_ID = 9;

	public static final String NS_ICONTEXTMENUINFO_IID_STRING =
		"2f977d56-5485-11d4-87e2-0010a4e75ef2";

	public static final nsID NS_ICONTEXTMENUINFO_IID =
		new nsID(NS_ICONTEXTMENUINFO_IID_STRING);
		
	public nsIContextMenuInfo (int /*long*/ address) {
		super (address);
	}
	public int GetMouseEvent(int /*long*/[] aEvent) {
		return XPCOM.VtblCall(3, getAddress(), aEvent);
	}
	public int GetTargetNode(int /*long*/[] aNode) {
		return XPCOM.VtblCall(4, getAddress(), aNode);
	}
	/**
	 * The only method here that takes a plain pointer instead of a one-element array. The caller
	 * must therefore supply a native object for the link to be written into.
	 */
	public int GetAssociatedLink(int /*long*/ aLink) {
		return XPCOM.VtblCall(5, getAddress(), aLink);
	}
	public int GetImageContainer(int /*long*/[] aImageContainer) {
		return XPCOM.VtblCall(6, getAddress(), aImageContainer);
	}
	public int GetImageSrc(int /*long*/[] aImageSrc) {
		return XPCOM.VtblCall(7, getAddress(), aImageSrc);
	}
	public int GetBackgroundImageContainer(int /*long*/[] aBackgroundImageContainer) {
		return XPCOM.VtblCall(8, getAddress(), aBackgroundImageContainer);
	}
	public int GetBackgroundImageSrc(int /*long*/[] aBackgroundImageSrc) {
		return XPCOM.VtblCall(9, getAddress(), aBackgroundImageSrc);
	}
}
