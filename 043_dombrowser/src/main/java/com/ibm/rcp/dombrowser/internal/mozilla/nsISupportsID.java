/*
 * Wraps a native ID primitive. The getter and setter pass an ID structure's address through slots
 * 4 and 5, and ToString uses slot 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsID extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSID_IID_STRING = "d18290a0-4a1c-11d3-9890-006008962422"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSID_IID = new nsID(NS_ISUPPORTSID_IID_STRING);

    static final int LAST_METHOD_ID = 6;
    public nsISupportsID(long address) {
        super(address);
    }
    /**
     * The ID is copied into the structure at aData, so the caller must supply that memory first.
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
