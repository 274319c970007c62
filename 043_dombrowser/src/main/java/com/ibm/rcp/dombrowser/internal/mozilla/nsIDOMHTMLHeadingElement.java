package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLHeadingElement extends nsIDOMHTMLElement {

public static final String NS_IDOMHTMLHEADINGELEMENT_IID_STRING = "a40b92f7-9da7-4c9f-8a0c-cf5b9e28bb30";

public static final nsID NS_IDOMHTMLHEADINGELEMENT_IID =
    new nsID(NS_IDOMHTMLHEADINGELEMENT_IID_STRING);

    /**
     * Equals the highest slot called here; GetAlign and SetAlign use slots 3 and 4 on the held
     * address.
     */
    static final int LAST_METHOD_ID = 4;

    public nsIDOMHTMLHeadingElement(int /*long*/ address) {
        super(address);
    }

    public int /*long*/ GetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(3, getAddress(), aAlign);
    }

    public int /*long*/ SetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(4, getAddress(), aAlign);
    }

}
