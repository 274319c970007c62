/*
 * Wraps a native object whose single method, DoIt, goes to XPCOM.VtblCall as slot 3 with one int
 * argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestReturnCodeChild extends nsISupports {

    public static final String NS_IXPCTESTRETURNCODECHILD_IID_STRING = "672cfd34-1fd1-455d-9901-d879fa6fdb95";

    public static final nsID NS_IXPCTESTRETURNCODECHILD_IID = new nsID(
            NS_IXPCTESTRETURNCODECHILD_IID_STRING);

    static final int LAST_METHOD_ID = 3;

    /**
     * These are consecutive values from 0 to 3 rather than bits, so each one is a separate choice:
     * 1 | 2 gives 3, which is CHILD_SHOULD_NEST_RESULTCODES.
     */
    public static final int CHILD_SHOULD_THROW = 0;

    public static final int CHILD_SHOULD_RETURN_SUCCESS = 1;

    public static final int CHILD_SHOULD_RETURN_RESULTCODE = 2;

    public static final int CHILD_SHOULD_NEST_RESULTCODES = 3;

    public nsIXPCTestReturnCodeChild(int /*long*/ address) {
        super(address);
    }

    public int DoIt(int aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult);
    }

}
