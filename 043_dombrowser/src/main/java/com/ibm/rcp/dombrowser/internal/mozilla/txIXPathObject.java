/*
 * Wraps the address of a native XPath object with one call, GetResult, which passes slot 3, the
 * wrapped address and the result array to XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class txIXPathObject extends nsISupports {
    static final int LAST_METHOD_ID = 3;
    public static final String TXIXPATHOBJECT_IID_STRING = "67706346-dece-4c9b-9fc2-57cf19071014";
    /** @see txIXPathObject#TXIXPATHOBJECT_IID_STRING */
    public static final nsID TXIXPATHOBJECT_IID = new nsID(
            TXIXPATHOBJECT_IID_STRING);

    public txIXPathObject(int address) {
        super(address);
    }

    public int GetResult(int[] result) {
        return XPCOM.VtblCall(3, getAddress(), result);
    }
}
