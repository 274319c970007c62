/*
 * Wraps a native object with one property: the getter goes to XPCOM.VtblCall as slot 3 with an int
 * array for the result, and the setter as slot 4 with the new value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestBug809674 extends nsISupports {

    public static final String NS_IXPCTESTBUG809674_IID_STRING = "2df46559-da21-49bf-b863-0d7b7bbcbc73";

    public static final nsID NS_IXPCTESTBUG809674_IID = new nsID(NS_IXPCTESTBUG809674_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    public nsIXPCTestBug809674(int /*long*/ address) {
        super(address);
    }

    public int GetJsvalProperty(int[] aJsval) {
        return XPCOM.VtblCall(3, getAddress(), aJsval);
    }

    public int SetJsvalProperty(int /*long*/ aJsval) {
        return XPCOM.VtblCall(4, getAddress(), aJsval);
    }

}
