/*
 * Wraps a native XPCOM div element and exposes only its align attribute, through the two vtable
 * slots after nsIDOMHTMLElement.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLDivElement extends nsIDOMHTMLElement {

    /**
     * Derived from the parent's constant rather than written as a number, so it always names the
     * last slot used here (137 + 2 = 139).
     */
    static final int LAST_METHOD_ID = nsIDOMHTMLElement.LAST_METHOD_ID + 2;
    public static final String NS_IDOMHTMLDIVELEMENT_IID_STRING = "d1b51f44-38e0-4496-8236-b795e36df0e2";
    public static final nsID NS_IDOMHTMLDIVELEMENT_IID = new nsID(NS_IDOMHTMLDIVELEMENT_IID_STRING);

    public nsIDOMHTMLDivElement(int address) {
        super(address);
    }

    // vtable slots follow directly after nsIDOMHTMLElement
    public int GetAlign(int aAlign) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 1, getAddress(), aAlign);
    }

    public int SetAlign(int aAlign) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 2, getAddress(), aAlign);
    }

}
