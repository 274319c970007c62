/*
 * Forwards reads and writes of a native source-element object's attributes to fixed vtable slots
 * through XPCOM.VtblCall, passing getAddress() as the target object. Slots run from
 * nsISupports.LAST_METHOD_ID + 1 to + 10 in get-then-set pairs for src, type, srcset, sizes and
 * media. Each method returns the call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLSourceElement extends nsISupports {
	public static final String NS_IDOMHTMLSOURCEELEMENT_IID_STRING = "1deb68f8-2ed6-4a41-b8c8-e0f86510f799"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLSOURCEELEMENT_IID = new nsID(
			NS_IDOMHTMLSOURCEELEMENT_IID_STRING);

	/**
	 * Equals the slot of SetMedia, the highest one used here, so a subclass adding methods would
	 * number them from LAST_METHOD_ID + 1.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 10;

	public nsIDOMHTMLSourceElement(int /*long*/ address) {
        super(address);
	}

    /* attribute wstring src; */
    public int /*long*/ GetSrc(int /*long*/ aSrc) {
        // Slot + 1. Each getter sits one slot below its setter, so inserting or reordering methods
        // shifts every later slot and makes the call reach a different native function.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aSrc);
    }

    public int /*long*/ SetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aSrc);
    }

    /* attribute wstring type; */
    public int /*long*/ GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(),
				aType);
    }

    public int /*long*/ SetType(int /*long*/ aType) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(),
				aType);
    }

    /* attribute wstring srcset; */
    public int /*long*/ GetSrcset(int /*long*/ aSrcset) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(),
				aSrcset);
    }

    public int /*long*/ SetSrcset(int /*long*/ aSrcset) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(),
				aSrcset);
    }

    /* attribute wstring sizes; */
    public int /*long*/ GetSizes(int /*long*/ aSizes) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(),
				aSizes);
    }

    public int /*long*/ SetSizes(int /*long*/ aSizes) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(),
				aSizes);
    }

    /* attribute wstring media; */
    public int /*long*/ GetMedia(int /*long*/ aMedia) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(),
				aMedia);
    }

    public int /*long*/ SetMedia(int /*long*/ aMedia) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(),
				aMedia);
    }
}
