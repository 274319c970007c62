/*
 * Extends the holder wrapper with four more native methods. Their slots are counted on from
 * nsIXPConnectJSObjectHolder.LAST_METHOD_ID, so they follow straight after the inherited
 * GetJSObject slot. With that base at 3, the methods use slots 4 to 7, and LAST_METHOD_ID works
 * out to 3 + 4 = 7.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPConnectWrappedJS extends nsIXPConnectJSObjectHolder {

    public static final String NS_IXPCONNECTWRAPPEDJS_IID_STRING = "3a01b0d6-074b-49ed-bac3-08c76366cae4";

    public static final nsID NS_IXPCONNECTWRAPPEDJS_IID = new nsID(
            NS_IXPCONNECTWRAPPEDJS_IID_STRING);

    static final int LAST_METHOD_ID = nsIXPConnectJSObjectHolder.LAST_METHOD_ID + 4;

    public nsIXPConnectWrappedJS(int /*long*/ address) {
        super(address);
    }

    public int GetInterfaceInfo(int[] aResult) {
        return XPCOM.VtblCall(nsIXPConnectJSObjectHolder.LAST_METHOD_ID + 1, getAddress(),
                aResult);
    }

    /**
     * Receives the result location as a plain address rather than an int array.
     */
    public int GetInterfaceIID(int /*long*/ aResult) {
        return XPCOM.VtblCall(nsIXPConnectJSObjectHolder.LAST_METHOD_ID + 2, getAddress(), aResult);
    }

    public int DebugDump(short depth) {
        return XPCOM.VtblCall(nsIXPConnectJSObjectHolder.LAST_METHOD_ID + 3, getAddress(), depth);
    }

    public int AggregatedQueryInterface(nsID uuid,
            int[] aResult) {
        return XPCOM.VtblCall(nsIXPConnectJSObjectHolder.LAST_METHOD_ID + 4, getAddress(), uuid,
                aResult);
    }

}
