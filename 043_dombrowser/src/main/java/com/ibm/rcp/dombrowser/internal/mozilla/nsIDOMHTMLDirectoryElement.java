/*
 * Holds the interface ID for the native directory element, plus a pointer wrapper that adds no
 * calls beyond those of nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLDirectoryElement extends nsISupports {

    static final int LAST_METHOD_ID = 2;
    public static final String NS_IDOMHTMLDIRECTORYELEMENT_IID_STRING = "8cfff7a4-8b14-4ce0-97b0-babe78da16f8";
    public static final nsID NS_IDOMHTMLDIRECTORYELEMENT_IID = new nsID(NS_IDOMHTMLDIRECTORYELEMENT_IID_STRING);

    public nsIDOMHTMLDirectoryElement(long address) {
        super(address);
    }

}
