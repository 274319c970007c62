/*
 * Wraps a native holder of an interface pointer together with the IID describing that pointer,
 * using vtable slots 4 to 8. The pointer and its IID are read and set through separate calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsInterfacePointer extends nsISupportsPrimitive {
    public static final String NS_ISUPPORTSINTERFACEPOINTER_IID_STRING = "995ea724-1dd1-11b2-9211-c21bdd3e7ed0"; //$NON-NLS-1$
    public static final nsID NS_ISUPPORTSINTERFACEPOINTER_IID = new nsID(NS_ISUPPORTSINTERFACEPOINTER_IID_STRING);

    static final int LAST_METHOD_ID = 8;
    public nsISupportsInterfacePointer(long address) {
        super(address);
    }
    /**
     * The stored pointer is written to aData[0]; the returned int is only the status.
     */
    public int GetData(long[] aData) {
        return XPCOM.VtblCall(4, getAddress(), aData);
    }
    public int SetData(long aData) {
        return XPCOM.VtblCall(5, getAddress(), aData);
    }
    /**
     * Fills the ID structure at aDataIID, which the caller must allocate before the call.
     */
    public int GetDataIID(long aDataIID) {
        return XPCOM.VtblCall(6, getAddress(), aDataIID);
    }
    /**
     * Sets the IID separately from SetData, so the pointer and its IID are two calls that must be
     * kept consistent.
     */
    public int SetDataIID(long aDataIID) {
        return XPCOM.VtblCall(7, getAddress(), aDataIID);
    }
    public int ToString(long[] _retval) {
        return XPCOM.VtblCall(8, getAddress(), _retval);
    }
}
