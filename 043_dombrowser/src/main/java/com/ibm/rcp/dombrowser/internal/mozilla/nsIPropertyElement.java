/*
 * Wraps a native key/value element by its address, with getters and setters for the key and the
 * value on vtable slots 3 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPropertyElement extends nsISupports {

    static final int LAST_METHOD_ID = 6;

    public static final String NS_IPROPERTYELEMENT_IID_STRING = "283EE646-1AEF-11D4-98B3-00C04fA0CE9A"; //$NON-NLS-1$

    public static final nsID NS_IPROPERTYELEMENT_IID = new nsID(NS_IPROPERTYELEMENT_IID_STRING);

    public nsIPropertyElement(final int address) {
        super(address);
    }

    public int GetKey(final int aKey) {
        return XPCOM.VtblCall(3, getAddress(), aKey);
    }

    public int SetKey(final int aKey) {
        return XPCOM.VtblCall(4, getAddress(), aKey);
    }

    public int GetValue(final int aValue) {
        return XPCOM.VtblCall(5, getAddress(), aValue);
    }

    public int SetValue(final int aValue) {
        // LAST_METHOD_ID is 6, so this call uses slot 6; changing that constant would also move
        // this call.
        return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aValue);
    }
}
