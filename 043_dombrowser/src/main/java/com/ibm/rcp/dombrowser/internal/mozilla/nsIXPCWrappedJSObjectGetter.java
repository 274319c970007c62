/*
 * Wraps a native object with a single getter on slot 3, which hands the object's address and an
 * int array to XPCOM.VtblCall and returns its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCWrappedJSObjectGetter extends nsISupports {

    public static final String NS_IXPCWRAPPEDJSOBJECTGETTER_IID_STRING = "254bb2e0-6439-11d4-8fe0-0010a4e73d9a";

    public static final nsID NS_IXPCWRAPPEDJSOBJECTGETTER_IID = new nsID(
            NS_IXPCWRAPPEDJSOBJECTGETTER_IID_STRING);

    static final int LAST_METHOD_ID = 3;

    public nsIXPCWrappedJSObjectGetter(int /*long*/ address) {
        super(address);
    }

    public int GetNeverCalled(int[] aResult2) {
        return XPCOM.VtblCall(3, getAddress(), aResult2);
    }

}
