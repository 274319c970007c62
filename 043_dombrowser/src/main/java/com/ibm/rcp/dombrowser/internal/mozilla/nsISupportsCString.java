/*
 * Wraps a native string primitive. GetData and SetData exchange a string holder's address through
 * slots 4 and 5, and ToString returns a pointer through _retval[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsCString extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSCSTRING_IID_STRING = "d65ff270-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSCSTRING_IID = new nsID(NS_ISUPPORTSCSTRING_IID_STRING);

    static final int LAST_METHOD_ID = 6;
    public nsISupportsCString(long address) {
        super(address);
    }
    /**
     * Takes an address rather than an array, so the value is written into the holder found at that
     * address instead of being returned as a new pointer.
     */
    public int GetData(long aData) {
        return XPCOM.VtblCall(4, getAddress(), aData);
    }
    public int SetData(long aData) {
        return XPCOM.VtblCall(5, getAddress(), aData);
    }
    public int ToString(long[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), _retval);
    }
}
