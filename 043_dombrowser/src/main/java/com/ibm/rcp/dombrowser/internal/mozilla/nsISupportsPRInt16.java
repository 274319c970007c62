/*
 * Wraps a native 16-bit integer primitive, mapped to Java short. The getter, the setter and
 * ToString use slots 4 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsPRInt16 extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSPRINT16_IID_STRING = "e30d94b0-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSPRINT16_IID = new nsID(NS_ISUPPORTSPRINT16_IID_STRING);

    static final int LAST_METHOD_ID = 6;
    public nsISupportsPRInt16(long address) {
        super(address);
    }
    /**
     * The value arrives in aData[0]; the returned int is only the status.
     */
    public int GetData(short[] aData) {
        return XPCOM.VtblCall(4, getAddress(), aData);
    }
    public int SetData(short aData) {
        return XPCOM.VtblCall(5, getAddress(), aData);
    }
    public int ToString(long[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), _retval);
    }
}
