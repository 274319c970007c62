/*
 * Wraps a native element held by address and forwards each property read or write to a numbered
 * slot of its method table through XPCOM.VtblCall, returning the call's int result unchanged.
 * Slots run from 3 upward in getter-then-setter pairs, so each method's slot is fixed by its place
 * in the list and not by its name. No state is kept beyond the address the superclass holds, and
 * no checks are made before or after a call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLFrameElement extends nsISupports {

public static final String NS_IDOMHTMLFRAMEELEMENT_IID_STRING = "60ab25b9-3246-4f50-b0d4-21e73ba88cd6";

/**
 * Built once at class initialization from the string above, so the two constants always name the
 * same id.
 */
public static final nsID NS_IDOMHTMLFRAMEELEMENT_IID =
    new nsID(NS_IDOMHTMLFRAMEELEMENT_IID_STRING);

    /**
     * Equals the highest slot any method here calls, the content-window read at 20.
     */
    static final int LAST_METHOD_ID = 20;

    public nsIDOMHTMLFrameElement(long /*int*/ address) {
        super(address);
    }

    /**
     * The caller's pointer value is handed to the native slot unaltered, so the memory it names
     * must stay valid for the whole call.
     */
    public int /*long*/ GetFrameBorder(int /*long*/ aFrameBorder) {
        return XPCOM.VtblCall(3, getAddress(), aFrameBorder);
    }

    public int /*long*/ SetFrameBorder(int /*long*/ aFrameBorder) {
        return XPCOM.VtblCall(4, getAddress(), aFrameBorder);
    }

    public int /*long*/ GetLongDesc(int /*long*/ aLongDesc) {
        return XPCOM.VtblCall(5, getAddress(), aLongDesc);
    }

    public int /*long*/ SetLongDesc(int /*long*/ aLongDesc) {
        return XPCOM.VtblCall(6, getAddress(), aLongDesc);
    }

    public int /*long*/ GetMarginHeight(int /*long*/ aMarginHeight) {
        return XPCOM.VtblCall(7, getAddress(), aMarginHeight);
    }

    public int /*long*/ SetMarginHeight(int /*long*/ aMarginHeight) {
        return XPCOM.VtblCall(8, getAddress(), aMarginHeight);
    }

    public int /*long*/ GetMarginWidth(int /*long*/ aMarginWidth) {
        return XPCOM.VtblCall(9, getAddress(), aMarginWidth);
    }

    public int /*long*/ SetMarginWidth(int /*long*/ aMarginWidth) {
        return XPCOM.VtblCall(10, getAddress(), aMarginWidth);
    }

    public int /*long*/ GetName(int /*long*/ aName) {
        return XPCOM.VtblCall(11, getAddress(), aName);
    }

    public int /*long*/ SetName(int /*long*/ aName) {
        return XPCOM.VtblCall(12, getAddress(), aName);
    }

    /**
     * Takes a Java array rather than a single pointer value, unlike the other getters in the
     * get/set pairs.
     */
    public int /*long*/ GetNoResize(int /*long*/[] aNoResize) {
        return XPCOM.VtblCall(13, getAddress(), aNoResize);
    }

    public int /*long*/ SetNoResize(int /*long*/ aNoResize) {
        return XPCOM.VtblCall(14, getAddress(), aNoResize);
    }

    public int /*long*/ GetScrolling(int /*long*/ aScrolling) {
        return XPCOM.VtblCall(15, getAddress(), aScrolling);
    }

    public int /*long*/ SetScrolling(int /*long*/ aScrolling) {
        return XPCOM.VtblCall(16, getAddress(), aScrolling);
    }

    public int /*long*/ GetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(17, getAddress(), aSrc);
    }

    public int /*long*/ SetSrc(int /*long*/ aSrc) {
        return XPCOM.VtblCall(18, getAddress(), aSrc);
    }

    /**
     * Slots 19 and 20 have no setter, so these two reads end the table; each takes an array.
     */
    public int /*long*/ GetContentDocument(int /*long*/[] aContentDocument) {
        return XPCOM.VtblCall(19, getAddress(), aContentDocument);
    }

    public int /*long*/ GetContentWindow(int /*long*/[] aContentWindow) {
        return XPCOM.VtblCall(20, getAddress(), aContentWindow);
    }

}
