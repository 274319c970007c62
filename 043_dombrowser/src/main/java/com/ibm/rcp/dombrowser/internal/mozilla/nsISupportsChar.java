/*
 * Wraps a native character primitive. The getter, the setter and ToString use slots 4 to 6, and
 * each returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsChar extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSCHAR_IID_STRING = "e2b05e40-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSCHAR_IID = new nsID(NS_ISUPPORTSCHAR_IID_STRING);

    static final int LAST_METHOD_ID = 6;
    public nsISupportsChar(long address) {
        super(address);
    }
    /**
     * The character is written to aData[0], and the int result is only the status.
     */
    public int GetData(char[] aData) {
        return XPCOM.VtblCall(4, getAddress(), aData);
    }
    public int SetData(char aData) {
        return XPCOM.VtblCall(5, getAddress(), aData);
    }
    public int ToString(long[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), _retval);
    }
}
