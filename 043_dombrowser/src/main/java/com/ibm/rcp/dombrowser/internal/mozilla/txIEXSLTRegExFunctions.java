/*
 * Wraps the address of a native interface and exposes three regular-expression calls. Each method
 * forwards the wrapped address, a fixed slot index and its arguments to XPCOM.VtblCall and returns
 * that int unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class txIEXSLTRegExFunctions extends nsISupports {
    /**
     * Matches the highest slot index passed below; slots in this wrapper start at 3.
     */
    static final int LAST_METHOD_ID = 5;
    public static final String TXIEXSLTREGEXFUNCTIONS_IID_STRING = "c180e993-aced-4839-95a0-ecd5ff138be9";
    /** @see txIEXSLTRegExFunctions#TXIEXSLTREGEXFUNCTIONS_IID_STRING */
    public static final nsID TXIEXSLTREGEXFUNCTIONS_IID = new nsID(
            TXIEXSLTREGEXFUNCTIONS_IID_STRING);

    public txIEXSLTRegExFunctions(int address) {
        super(address);
    }

    public int Match(int string, int regex, int flags, int context, int[] result) {
        return XPCOM.VtblCall(3, getAddress(), string, regex, flags, context, result);
    }

    public int Replace(int string, int regex, int flags, int replace, int result) {
        return XPCOM.VtblCall(4, getAddress(), string, regex, flags, replace, result);
    }

    public int Test(int string, int regex, int flags, int[] result) {
        return XPCOM.VtblCall(5, getAddress(), string, regex, flags, result);
    }
}
