/*
 * Wraps a native XPCOM font element and exposes its color, face and size attributes as
 * getter/setter pairs in the six slots after nsIDOMHTMLElement. Each method forwards a native
 * handle and returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLFontElement extends nsIDOMHTMLElement {

    /**
     * Written as a number, yet equal to nsIDOMHTMLElement.LAST_METHOD_ID + 6 (137 + 6), the
     * SetSize slot. The two must stay in step if the parent's count changes.
     */
    static final int LAST_METHOD_ID = 143;
    public static final String NS_IDOMHTMLFONTELEMENT_IID_STRING = "8a205975-86cb-44db-b20e-df7f2d200580";
    public static final nsID NS_IDOMHTMLFONTELEMENT_IID = new nsID(NS_IDOMHTMLFONTELEMENT_IID_STRING);

    public nsIDOMHTMLFontElement(int address) {
        super(address);
    }

    public int GetColor(int aColor) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 1, getAddress(), aColor);
    }

    public int SetColor(int aColor) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 2, getAddress(), aColor);
    }

    public int GetFace(int aFace) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 3, getAddress(), aFace);
    }

    public int SetFace(int aFace) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 4, getAddress(), aFace);
    }

    public int GetSize(int aSize) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 5, getAddress(), aSize);
    }

    public int SetSize(int aSize) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 6, getAddress(), aSize);
    }

}
