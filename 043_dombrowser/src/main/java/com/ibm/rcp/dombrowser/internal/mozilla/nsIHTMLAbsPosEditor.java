/*
 * Drives the absolute-positioning features of a native HTML editor object through its vtable.
 * Getters pass a one-element array for the native call to fill. Setters and actions pass plain
 * values or node addresses. Every method returns the status from XPCOM.VtblCall. Slots run from 3
 * to 21 in declaration order, so a method's position in the class matches its slot. The enable
 * flags and the grid size are getter and setter pairs on adjacent slots, for example GetGridSize
 * at 9 and SetGridSize at 10.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTMLAbsPosEditor extends nsISupports {
	/**
	 * Equals the slot of RefreshGrabber, the highest one called.
	 */
	static final int LAST_METHOD_ID = 21;
	
	public static final String NS_IHTMLABSPOSEDITOR_IID_STRING = "91375f52-20e6-4757-9835-eb04fabe5498"; //$NON-NLS-1$
	public static final nsID NS_IHTMLABSPOSEDITOR_IID = new nsID (NS_IHTMLABSPOSEDITOR_IID_STRING);

public nsIHTMLAbsPosEditor (int /*long*/ address) {
	super (address);
}

public int GetSelectionContainerAbsolutelyPositioned (int /*long*/[] aSelectionContainerAbsolutelyPositioned) {
	return XPCOM.VtblCall (3, getAddress(), aSelectionContainerAbsolutelyPositioned);
}

public int GetPositionedElement (int /*long*/[] aPositionedElement) {
	return XPCOM.VtblCall (4, getAddress(), aPositionedElement);
}

public int GetAbsolutePositioningEnabled (int /*long*/[] aIsEnabled) {
	return XPCOM.VtblCall (5, getAddress(), aIsEnabled);
}

public int SetAbsolutePositioningEnabled (int /*long*/ aIsEnabled) {
	return XPCOM.VtblCall (6, getAddress(), aIsEnabled);
}

public int GetSnapToGridEnabled (int /*long*/[] aIsEnabled) {
	return XPCOM.VtblCall (7, getAddress(), aIsEnabled);
}

public int SetSnapToGridEnabled (int /*long*/ aIsEnabled) {
	return XPCOM.VtblCall (8, getAddress(), aIsEnabled);
}

public int GetGridSize (int /*long*/[] aGridSize) {
	return XPCOM.VtblCall (9, getAddress(), aGridSize);
}

public int SetGridSize (int /*long*/ aGridSize) {
	return XPCOM.VtblCall (10, getAddress(), aGridSize);
}

public int GetAbsolutelyPositionedSelectionContainer (int /*long*/[] aAbsolutelyPositionedSelectionContainer) {
	return XPCOM.VtblCall (11, getAddress(), aAbsolutelyPositionedSelectionContainer);
}

public int AbsolutePositionSelection (int /*long*/ aEnabled) {
	return XPCOM.VtblCall (12, getAddress(), aEnabled);
}

public int RelativeChangeZIndex (int /*long*/ aChange) {
	return XPCOM.VtblCall (13, getAddress(), aChange);
}

public int AbsolutelyPositionElement (int /*long*/ aNode, int /*long*/ aEnabled) {
	return XPCOM.VtblCall (14, getAddress(), aNode, aEnabled);
}

/**
 * x and y go to the native call as plain ints after the element address, in that order.
 */
public int SetElementPosition (int /*long*/ aElement, int x, int y) {
	return XPCOM.VtblCall (15, getAddress(), aElement, x, y);
}

public int GetElementZIndex (int /*long*/ aElement, int[] aZindex) {
	return XPCOM.VtblCall (16, getAddress(), aElement, aZindex);
}

public int SetElementZIndex (int /*long*/ aElement, int /*long*/ aZindex) {
	return XPCOM.VtblCall (17, getAddress(), aElement, aZindex);
}

/**
 * change goes by value, and aNewZindex receives the native call's output in its first element.
 */
public int RelativeChangeElementZIndex (int /*long*/ aElement, int change, int[] aNewZindex) {
	return XPCOM.VtblCall (18, getAddress(), aElement, change, aNewZindex);
}

public int ShowGrabberOnElement (int /*long*/ aNode) {
	return XPCOM.VtblCall (19, getAddress(), aNode);
}

/**
 * Takes no arguments beyond the object address, so only getAddress() reaches the native method.
 */
public int HideGrabber() {
	return XPCOM.VtblCall (20, getAddress());
}

public int RefreshGrabber() {
	return XPCOM.VtblCall (21, getAddress());
}

}
