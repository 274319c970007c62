/*
 * Wraps a native element by address and adds no methods of its own.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLHeadElement extends nsISupports {

public static final String NS_IDOMHTMLHEADELEMENT_IID_STRING = "59b80014-00f5-412d-846f-725494122d42";

public static final nsID NS_IDOMHTMLHEADELEMENT_IID =
    new nsID(NS_IDOMHTMLHEADELEMENT_IID_STRING);

    /**
     * Set to 2, below slot 3, where the other wrappers here begin.
     */
    static final int LAST_METHOD_ID = 2;

    public nsIDOMHTMLHeadElement(long /*int*/ address) {
        super(address);
    }

}
