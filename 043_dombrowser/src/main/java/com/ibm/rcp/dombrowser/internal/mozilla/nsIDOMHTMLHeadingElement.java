package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLHeadingElement extends nsIDOMHTMLElement {

public static final String NS_IDOMHTMLHEADINGELEMENT_IID_STRING = "a40b92f7-9da7-4c9f-8a0c-cf5b9e28bb30";

public static final nsID NS_IDOMHTMLHEADINGELEMENT_IID =
    new nsID(NS_IDOMHTMLHEADINGELEMENT_IID_STRING);

    /**
     * Equals the highest slot called here; GetAlign and SetAlign use the two slots that follow
     * those of nsIDOMHTMLElement on the held address.
     */
    static final int LAST_METHOD_ID = nsIDOMHTMLElement.LAST_METHOD_ID + 2;

    public nsIDOMHTMLHeadingElement(int /*long*/ address) {
        super(address);
    }

    public int /*long*/ GetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 1, getAddress(), aAlign);
    }

    public int /*long*/ SetAlign(int /*long*/ aAlign) {
        return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 2, getAddress(), aAlign);
    }

}
