/*
 * Wraps a native structured-clone container held at a raw address and forwards each Java call to
 * vtable slots 3 to 9 through XPCOM.VtblCall, passing the slot number, the object address and the
 * arguments. Every method returns the native status code instead of throwing, so callers must
 * check it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStructuredCloneContainer extends nsISupports {
    public static final String NS_ISTRUCTUREDCLONECONTAINER_IID_STRING = "c664aae7-0d67-4155-a2dd-a3861778626f"; //$NON-NLS-1$
    public static final nsID NS_ISTRUCTUREDCLONECONTAINER_IID = new nsID(NS_ISTRUCTUREDCLONECONTAINER_IID_STRING);

    /**
     * Matches the highest vtable slot this class calls, 9.
     */
    static final int LAST_METHOD_ID = 9;
    public nsIStructuredCloneContainer(long address) {
        super(address);
    }
    public int InitFromJSVal(long aData) {
        return XPCOM.VtblCall(3, getAddress(), aData);
    }
    public int InitFromBase64(long aData, int aFormatVersion) {
        return XPCOM.VtblCall(4, getAddress(), aData, aFormatVersion);
    }
    /**
     * The deserialized value is written through the array, so read it from aValue[0] once the
     * returned status shows success.
     */
    public int DeserializeToJsval(long[] aValue) {
        return XPCOM.VtblCall(5, getAddress(), aValue);
    }
    public int DeserializeToVariant(long[] aValue) {
        return XPCOM.VtblCall(6, getAddress(), aValue);
    }
    public int GetDataAsBase64(long aValue) {
        return XPCOM.VtblCall(7, getAddress(), aValue);
    }
    public int GetSerializedNBytes(long[] aSize) {
        return XPCOM.VtblCall(8, getAddress(), aSize);
    }
    public int GetFormatVersion(int[] aFormatVersion) {
        return XPCOM.VtblCall(9, getAddress(), aFormatVersion);
    }
}
