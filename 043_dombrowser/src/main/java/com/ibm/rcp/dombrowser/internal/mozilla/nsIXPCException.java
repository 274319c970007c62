/*
 * Wraps a native exception object at a given address and forwards its one method, Initialize, to
 * XPCOM.VtblCall as slot 12 with the receiver's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCException extends nsIException {

    public static final String NS_IXPCEXCEPTION_IID_STRING = "875e6645-e762-4da6-9ec8-bf19ab0050df";

    /**
     * Built once, when the class loads, by parsing the string above.
     */
    public static final nsID NS_IXPCEXCEPTION_IID = new nsID(NS_IXPCEXCEPTION_IID_STRING);

    static final int LAST_METHOD_ID = 12;

    public nsIXPCException(int /*long*/ address) {
        super(address);
    }

    public int Initialize(int /*long*/ aMessage, int /*long*/ aResult, int /*long*/ aLocation,
            int /*long*/ aData, int /*long*/ aInner) {
        return XPCOM.VtblCall(12, getAddress(), aMessage, aResult,
                aLocation, aData, aInner);
    }

}
