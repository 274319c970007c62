/*
 * Forwards reads and writes of a native element's properties to slots 3 through 12 of its method
 * table via XPCOM.VtblCall, keeping only the address the superclass holds. Each property takes two
 * slots, getter first, so the property at position n in the list, counting from 0, uses slots 3 +
 * 2n and 4 + 2n; the color pair sits at position 4, giving 11 and 12.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLHRElement extends nsISupports {

public static final String NS_IDOMHTMLHRELEMENT_IID_STRING = "30771953-b9f4-44de-b0fe-e490949af98b";

public static final nsID NS_IDOMHTMLHRELEMENT_IID =
    new nsID(NS_IDOMHTMLHRELEMENT_IID_STRING);

    static final int LAST_METHOD_ID = 12;

    public nsIDOMHTMLHRElement(long /*int*/ address) {
        super(address);
    }

    public int /*long*/ GetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(3, getAddress(), aAlign);
    }

    public int /*long*/ SetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(4, getAddress(), aAlign);
    }

    /**
     * The only getter here with a Java array parameter; the other getters pass a single pointer
     * value.
     */
    public int /*long*/ GetNoShade(int /*long*/[] aNoShade) {
        return XPCOM.VtblCall(5, getAddress(), aNoShade);
    }

    public int /*long*/ SetNoShade(int /*long*/ aNoShade) {
        return XPCOM.VtblCall(6, getAddress(), aNoShade);
    }

    public int /*long*/ GetSize(int /*long*/ aSize) {
        return XPCOM.VtblCall(7, getAddress(), aSize);
    }

    public int /*long*/ SetSize(int /*long*/ aSize) {
        return XPCOM.VtblCall(8, getAddress(), aSize);
    }

    public int /*long*/ GetWidth(int /*long*/ aWidth) {
        return XPCOM.VtblCall(9, getAddress(), aWidth);
    }

    public int /*long*/ SetWidth(int /*long*/ aWidth) {
        return XPCOM.VtblCall(10, getAddress(), aWidth);
    }

    public int /*long*/ GetColor(int /*long*/ aColor) {
        return XPCOM.VtblCall(11, getAddress(), aColor);
    }

    public int /*long*/ SetColor(int /*long*/ aColor) {
        return XPCOM.VtblCall(12, getAddress(), aColor);
    }

}
