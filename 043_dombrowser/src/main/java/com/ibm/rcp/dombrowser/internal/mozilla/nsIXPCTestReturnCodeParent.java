/*
 * Wraps a native object whose CallChild method is slot 3; it passes an int in and an int array for
 * the result, both with getAddress() to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestReturnCodeParent extends nsISupports {

    public static final String NS_IXPCTESTRETURNCODEPARENT_IID_STRING = "479e4532-95cf-48b8-a99b-8a5881e47138";

    public static final nsID NS_IXPCTESTRETURNCODEPARENT_IID = new nsID(
            NS_IXPCTESTRETURNCODEPARENT_IID_STRING);

    static final int LAST_METHOD_ID = 3;

    public nsIXPCTestReturnCodeParent(int /*long*/ address) {
        super(address);
    }

    public int CallChild(int aResult1, int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult1, aResult);
    }

}
