/*
 * Forwards reads and writes of four style-element attributes on a native object to vtable slots
 * nsISupports.LAST_METHOD_ID + 1 through + 8 via XPCOM.VtblCall, with getAddress() as the target.
 * Each attribute takes a getter slot followed by a setter slot, in the order disabled, media,
 * type, scoped.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLStyleElement extends nsISupports {
	public static final String NS_IDOMHTMLSTYLEELEMENT_IID_STRING = "fa326d22-8739-4eef-a80e-6449bde605d2"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLSTYLEELEMENT_IID = new nsID(
			NS_IDOMHTMLSTYLEELEMENT_IID_STRING);

	/**
	 * Eight slots come from four attributes, each with a getter and a setter.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

	public nsIDOMHTMLStyleElement(long /* int */address) {
        super(address);
	}

    /* attribute boolean disabled; */
    public int /*long*/ GetDisabled(int /*long*/[] aDisabled) {
        // Boolean attributes pass an int array that the native getter can write into, while
        // wstring attributes such as media pass a single int.
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDisabled);
    }

    public int /*long*/ SetDisabled(int /*long*/ aDisabled) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aDisabled);
    }

    /* attribute wstring media; */
    public int /*long*/ GetMedia(int /*long*/ aMedia) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aMedia);
    }

    public int /*long*/ SetMedia(int /*long*/ aMedia) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aMedia);
    }

    /* attribute wstring type; */
    public int /*long*/ GetType(int /*long*/ aType) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aType);
    }

    public int /*long*/ SetType(int /*long*/ aType) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aType);
    }

    /* attribute boolean scoped; */
    public int /*long*/ GetScoped(int /*long*/[] aScoped) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aScoped);
    }

    public int /*long*/ SetScoped(int /*long*/ aScoped) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aScoped);
    }
}
