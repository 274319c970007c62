/*
 * Lets Java code call a native resize listener's two callbacks by vtable slot. The start callback
 * at slot 3 takes the target, and the end callback at slot 4 takes the target, position and size.
 * Each returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHTMLObjectResizeListener extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_IHTMLOBJECTRESIZELISTENER_IID_STRING = "27b00295-349c-429f-ad0c-87b859e77130"; //$NON-NLS-1$
	public static final nsID NS_IHTMLOBJECTRESIZELISTENER_IID = new nsID (NS_IHTMLOBJECTRESIZELISTENER_IID_STRING);

public nsIHTMLObjectResizeListener (int /*long*/ address) {
	super (address);
}

public int OnStartResizing (int /*long*/ aTarget) {
	return XPCOM.VtblCall (3, getAddress(), aTarget);
}

/**
 * Arguments reach the native side in the order target, x, y, width, height.
 */
public int OnEndResizing (int /*long*/ aTarget, int /*long*/ aX, int /*long*/ aY, int /*long*/ aWidth, int /*long*/ aHeight) {
	return XPCOM.VtblCall (4, getAddress(), aTarget, aX, aY, aWidth, aHeight);
}

}
