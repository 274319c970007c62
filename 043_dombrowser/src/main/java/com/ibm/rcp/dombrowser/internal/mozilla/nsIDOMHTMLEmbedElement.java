/*
 * Wraps a native XPCOM embed element whose attributes sit as getter/setter pairs, getter first, in
 * the twelve slots after nsISupports. Each call forwards a caller-supplied native handle unchanged
 * and returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLEmbedElement extends nsISupports {

    /**
     * Fixed at 14 to mark the last slot used here, SetWidth at nsISupports.LAST_METHOD_ID + 12.
     * The two agree only while nsISupports.LAST_METHOD_ID is 2.
     */
    static final int LAST_METHOD_ID = 14;
    public static final String NS_IDOMHTMLEMBEDELEMENT_IID_STRING = "adae53da-713d-4570-81ad-dabdd6d46241";
    public static final nsID NS_IDOMHTMLEMBEDELEMENT_IID = new nsID(NS_IDOMHTMLEMBEDELEMENT_IID_STRING);

    public nsIDOMHTMLEmbedElement(long address) {
        super(address);
    }

    /**
     * Slots are counted from nsISupports rather than from an element interface, so numbering
     * starts right after the base methods.
     */
    public int GetAlign(int aAlign) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aAlign);
    }

    public int SetAlign(int aAlign) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aAlign);
    }

    /**
     * Getters take the same plain int as setters, so the native side writes through that handle
     * instead of into a Java array.
     */
    public int GetHeight(int aHeight) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aHeight);
    }

    public int SetHeight(int aHeight) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aHeight);
    }

    public int GetName(int aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aName);
    }

    public int SetName(int aName) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aName);
    }

    public int GetSrc(int aSrc) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aSrc);
    }

    public int SetSrc(int aSrc) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aSrc);
    }

    public int GetType(int aType) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aType);
    }

    public int SetType(int aType) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aType);
    }

    public int GetWidth(int aWidth) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aWidth);
    }

    public int SetWidth(int aWidth) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aWidth);
    }

}
