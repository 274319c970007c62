/*
 * Drives a native editor's object-resizing handles through XPCOM.VtblCall. It covers an
 * enable-flag getter and setter, showing, hiding and refreshing resizers, forwarding mouse down,
 * up and move, and registering resize listeners. Slots run from 3 to 13 in declaration order, and
 * each method returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTMLObjectResizer extends nsISupports {
	static final int LAST_METHOD_ID = 13;
	
	public static final String NS_IHTMLOBJECTRESIZER_IID_STRING = "8b396020-69d3-451f-80c1-1a96a7da25a9"; //$NON-NLS-1$
	public static final nsID NS_IHTMLOBJECTRESIZER_IID = new nsID (NS_IHTMLOBJECTRESIZER_IID_STRING);
	
	/**
	 * Eight handle positions numbered row by row: the top row is 0 to 2, the middle row 3 and 4,
	 * and the bottom row 5 to 7. In nsIHTMLEditor, eLeft is 0 rather than 3, so the two sets of
	 * constants must not be mixed.
	 */
	public static final short eTopLeft     = 0;
	public static final short eTop         = 1;
	public static final short eTopRight    = 2;
	public static final short eLeft        = 3;
	public static final short eRight       = 4;
	public static final short eBottomLeft  = 5;
	public static final short eBottom      = 6;
	public static final short eBottomRight = 7;

public nsIHTMLObjectResizer (int /*long*/ address) {
	super (address);
}

public int GetResizedObject (int /*long*/[] aResizedObject) {
	return XPCOM.VtblCall (3, getAddress(), aResizedObject);
}

public int GetObjectResizingEnabled (int /*long*/[] aIsObjectResizingEnabled) {
	return XPCOM.VtblCall (4, getAddress(), aIsObjectResizingEnabled);
}

public int SetObjectResizingEnabled (int /*long*/ aIsObjectResizingEnabled) {
	return XPCOM.VtblCall (5, getAddress(), aIsObjectResizingEnabled);
}

public int ShowResizers (int /*long*/ aResizedObject) {
	return XPCOM.VtblCall (6, getAddress(), aResizedObject);
}

public int HideResizers() {
	return XPCOM.VtblCall (7, getAddress());
}

public int RefreshResizers() {
	return XPCOM.VtblCall (8, getAddress());
}

/**
 * Arguments go in the order x, y, target, then aPreventDefault. MouseUp at slot 10 takes the same
 * first three arguments.
 */
public int MouseDown (int /*long*/ aX, int /*long*/ aY, int /*long*/ aTarget, int /*long*/ aPreventDefault) {
	return XPCOM.VtblCall (9, getAddress(), aX, aY, aTarget, aPreventDefault);
}

public int MouseUp (int /*long*/ aX, int /*long*/ aY, int /*long*/ aTarget) {
	return XPCOM.VtblCall (10, getAddress(), aX, aY, aTarget);
}

/**
 * Unlike the down and up calls, this takes only a single event address.
 */
public int MouseMove (int /*long*/ aEvent) {
	return XPCOM.VtblCall (11, getAddress(), aEvent);
}

/**
 * Adding and removing listeners use adjacent slots 12 and 13, each taking one listener address.
 */
public int AddObjectResizeEventListener (int /*long*/ aListener) {
	return XPCOM.VtblCall (12, getAddress(), aListener);
}

public int RemoveObjectResizeEventListener (int /*long*/ aListener) {
	return XPCOM.VtblCall (13, getAddress(), aListener);
}

}
