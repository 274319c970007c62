/*
 * Wraps a native element by address and exposes one property as a get/set pair on slots 3 and 4 of
 * its method table, each returning the XPCOM.VtblCall result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLHtmlElement extends nsISupports {

public static final String NS_IDOMHTMLHTMLELEMENT_IID_STRING = "6a5d2ce7-2c45-43c1-bdab-9df7a06caed1";

public static final nsID NS_IDOMHTMLHTMLELEMENT_IID =
    new nsID(NS_IDOMHTMLHTMLELEMENT_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    public nsIDOMHTMLHtmlElement(long /*int*/ address) {
        super(address);
    }

    public int /*long*/ GetVersion(int /*long*/ aVersion) {
        return XPCOM.VtblCall(3, getAddress(), aVersion);
    }

    public int /*long*/ SetVersion(int /*long*/ aVersion) {
        return XPCOM.VtblCall(4, getAddress(), aVersion);
    }

}
