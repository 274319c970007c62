/*
 * Extends the property bag wrapper with typed getters plus Get and HasKey, each calling
 * XPCOM.VtblCall on the same native address at slots 5 through 16, starting one past the parent's
 * last slot. Numeric, boolean and interface results arrive in the first element of the array
 * passed in. The string getters take a plain int that is handed through unchanged. Every method
 * returns the native status code as it is.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPropertyBag2 extends nsIPropertyBag {

    /**
     * The 4 inherited slots plus 12 new methods give 16, the slot HasKey uses; a further subclass
     * would start at 17.
     */
    static final int LAST_METHOD_ID = nsIPropertyBag.LAST_METHOD_ID + 12;

    public static final String NS_IPROPERTYBAG2_IID_STRING = "625cfd1e-da1e-4417-9ee9-dbc8e0b3fd79"; //$NON-NLS-1$

    public static final nsID NS_IPROPERTYBAG2_IID = new nsID(NS_IPROPERTYBAG2_IID_STRING);

    public nsIPropertyBag2(final long address) {
        super(address);
    }

    public int GetPropertyAsInt32(final int aProp, final int[] data) {
        return XPCOM.VtblCall(5, getAddress(), aProp, data);
    }

    public int GetPropertyAsUint32(final int aProp, final int[] data) {
        return XPCOM.VtblCall(6, getAddress(), aProp, data);
    }

    public int GetPropertyAsInt64(final int aProp, final long[] data) {
        return XPCOM.VtblCall(7, getAddress(), aProp, data);
    }

    public int GetPropertyAsUint64(final int aProp, final long[] data) {
        return XPCOM.VtblCall(8, getAddress(), aProp, data);
    }

    public int GetPropertyAsDouble(final int aProp, final double[] data) {
        return XPCOM.VtblCall(9, getAddress(), aProp, data);
    }

    public int GetPropertyAsAString(final int aProp, final int data) {
        return XPCOM.VtblCall(10, getAddress(), aProp, data);
    }

    public int GetPropertyAsACString(final int aProp, final int data) {
        return XPCOM.VtblCall(11, getAddress(), aProp, data);
    }

    public int GetPropertyAsAUTF8String(final int aProp, final int data) {
        return XPCOM.VtblCall(12, getAddress(), aProp, data);
    }

    public int GetPropertyAsBool(final int aProp, final int[] data) {
        return XPCOM.VtblCall(13, getAddress(), aProp, data);
    }

    /**
     * The iid names the interface to request; its nsID object is passed to the native call
     * together with the out array.
     */
    public int GetPropertyAsInterface(final int aProp, final nsID iid, final int[] data) {
        return XPCOM.VtblCall(14, getAddress(), aProp, iid, data);
    }

    public int Get(final int prop, final int[] _retval) {
        return XPCOM.VtblCall(15, getAddress(), prop, _retval);
    }

    public int HasKey(final int prop, final int[] _retval) {
        return XPCOM.VtblCall(16, getAddress(), prop, _retval);
    }
}
