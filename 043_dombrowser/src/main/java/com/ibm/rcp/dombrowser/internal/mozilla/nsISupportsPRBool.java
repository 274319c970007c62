/*
 * Wraps a native boolean primitive stored as an int. The getter, the setter and ToString use slots
 * 4 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRBool extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSPRBOOL_IID_STRING = "ddc3b490-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSPRBOOL_IID = new nsID(NS_ISUPPORTSPRBOOL_IID_STRING);

    static final int LAST_METHOD_ID = 6;
    public nsISupportsPRBool(long address) {
        super(address);
    }
    /**
     * The flag arrives in aData[0] as an int; treat any nonzero value as true.
     */
    public int GetData(int[] aData) {
        return XPCOM.VtblCall(4, getAddress(), aData);
    }
    public int SetData(int aData) {
        return XPCOM.VtblCall(5, getAddress(), aData);
    }
    public int ToString(long[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), _retval);
    }
}
