/*
 * Wraps a native 32-bit integer primitive. The getter, the setter and ToString use slots 4 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRInt32 extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSPRINT32_IID_STRING = "e36c5250-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSPRINT32_IID = new nsID(NS_ISUPPORTSPRINT32_IID_STRING);

    static final int LAST_METHOD_ID = 6;
    public nsISupportsPRInt32(long address) {
        super(address);
    }
    /**
     * The value arrives in aData[0]; the returned int is only the status.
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
