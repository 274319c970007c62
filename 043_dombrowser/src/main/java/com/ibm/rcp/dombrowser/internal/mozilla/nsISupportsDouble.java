/*
 * Wraps a native double primitive. The getter, the setter and ToString use slots 4 to 6, and each
 * returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsDouble extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSDOUBLE_IID_STRING = "b32523a0-4ac0-11d3-baea-00805f8a5dd7"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSDOUBLE_IID = new nsID(NS_ISUPPORTSDOUBLE_IID_STRING);

    static final int LAST_METHOD_ID = 6;
    public nsISupportsDouble(long address) {
        super(address);
    }
    /**
     * The value arrives in aData[0]; check the returned status before trusting it.
     */
    public int GetData(double[] aData) {
        return XPCOM.VtblCall(4, getAddress(), aData);
    }
    public int SetData(double aData) {
        return XPCOM.VtblCall(5, getAddress(), aData);
    }
    public int ToString(long[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), _retval);
    }
}
