/*
 * Wraps a native tab object on slots 3 to 12. Its calls inject touch input, read the child process
 * offset, switch docshell activity, toggle the display port, read the tab id, and move focus by
 * key. Every call returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITabParent extends nsISupports {

	static final int LAST_METHOD_ID = 12;

	public static final String NS_ITABPARENT_IID_STRING = "7615408c-1fb3-4128-8dd5-a3e2f3fa8842";
	public static final nsID NS_ITABPARENT_IID = new nsID(NS_ITABPARENT_IID_STRING);
public nsITabParent (int /*long*/ address) {
	super(address);
}
/**
 * Touch points go as three native array addresses for identifiers, x and y, with aCount giving
 * their length. The angle and force are Java floats, and aOptionalArgCount tells the native side
 * how many trailing arguments are meaningful.
 */
public int /*long*/ InjectTouchEvent (int /*long*/ aType, int /*long*/ aCount, int /*long*/ aIdentifiers, int /*long*/ aXs, int /*long*/ aYs, int /*long*/ aRx, float aRotationAngle, float aForce, int /*long*/ aModifiers, int /*long*/ aOptionalArgCount) {
	return XPCOM.VtblCall(3, getAddress(), aType, aCount, aIdentifiers, aXs, aYs, aRx, aRotationAngle, aForce, aModifiers, aOptionalArgCount);
}
/**
 * The offset arrives as two separate one-element holders, one for x and one for y.
 */
public int /*long*/ GetChildProcessOffset (int /*long*/[] x, int /*long*/[] y) {
	return XPCOM.VtblCall(4, getAddress(), x, y);
}
public int /*long*/ GetUseAsyncPanZoom (int /*long*/[] aUseAsyncPanZoom) {
	return XPCOM.VtblCall(5, getAddress(), aUseAsyncPanZoom);
}
public int /*long*/ GetDocShellIsActive (int /*long*/[] aDocShellIsActive) {
	return XPCOM.VtblCall(6, getAddress(), aDocShellIsActive);
}
public int /*long*/ SetDocShellIsActive (int /*long*/ aDocShellIsActive) {
	return XPCOM.VtblCall(7, getAddress(), aDocShellIsActive);
}
/**
 * This call takes the same single argument as SetDocShellIsActive, but it goes to its own slot, 8.
 */
public int /*long*/ SetDocShellIsActiveAndForeground (int /*long*/ aDocShellIsActive) {
	return XPCOM.VtblCall(8, getAddress(), aDocShellIsActive);
}
public int /*long*/ SuppressDisplayport (int /*long*/ aEnabled) {
	return XPCOM.VtblCall(9, getAddress(), aEnabled);
}
/**
 * The tab id comes back as a 64-bit long.
 */
public int /*long*/ GetTabId (long[] tabId) {
	return XPCOM.VtblCall(10, getAddress(), tabId);
}
public int /*long*/ NavigateByKey (int /*long*/ forward, int /*long*/ forDocumentNavigation) {
	return XPCOM.VtblCall(11, getAddress(), forward, forDocumentNavigation);
}
public int /*long*/ GetHasContentOpener (int /*long*/[] value) {
	return XPCOM.VtblCall(12, getAddress(), value);
}
}
