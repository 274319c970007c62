/*
 * Wraps a native object with one getter, GetJSObject on slot 3, forwarded to XPCOM.VtblCall. Its
 * LAST_METHOD_ID of 3 is the base from which the wrapped-JS subclass numbers its slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPConnectJSObjectHolder extends nsISupports {

    public static final String NS_IXPCONNECTJSOBJECTHOLDER_IID_STRING = "73e6ff4a-ab99-4d99-ac00-ba39ccb8e4d7";

    public static final nsID NS_IXPCONNECTJSOBJECTHOLDER_IID = new nsID(
            NS_IXPCONNECTJSOBJECTHOLDER_IID_STRING);

    static final int LAST_METHOD_ID = 3;

    public nsIXPConnectJSObjectHolder(int /*long*/ address) {
        super(address);
    }

    public int GetJSObject(int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult);
    }

}
