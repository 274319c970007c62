/*
 * Wraps a native push notification record by its address, with getter/setter pairs for endpoint,
 * version, data, push count and last push on slots 3 through 12. Each getter sits on the slot just
 * before its setter. Getters take one-element out arrays. Setters take the value directly: a byte
 * array for endpoint and data, a long for the numeric fields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPushObserverNotification extends nsISupports {

    static final int LAST_METHOD_ID = 12;

    public static final String NS_IPUSHOBSERVERNOTIFICATION_IID_STRING = "56f57607-28b6-44b0-aa56-3d4d3c88be15"; //$NON-NLS-1$

    public static final nsID NS_IPUSHOBSERVERNOTIFICATION_IID = new nsID(NS_IPUSHOBSERVERNOTIFICATION_IID_STRING);

    public nsIPushObserverNotification(final int address) {
        super(address);
    }

    public int GetPushEndpoint(final int[] aString) {
        return XPCOM.VtblCall(3, getAddress(), aString);
    }

    public int SetPushEndpoint(final byte[] aValue) {
        return XPCOM.VtblCall(4, getAddress(), aValue);
    }

    /**
     * Version, push count and last push are 64-bit, so their getters use long arrays and their
     * setters take a long.
     */
    public int GetVersion(final long[] aValue) {
        return XPCOM.VtblCall(5, getAddress(), aValue);
    }

    public int SetVersion(final long aValue) {
        return XPCOM.VtblCall(6, getAddress(), aValue);
    }

    public int GetData(final int[] aValue) {
        return XPCOM.VtblCall(7, getAddress(), aValue);
    }

    public int SetData(final byte[] aValue) {
        return XPCOM.VtblCall(8, getAddress(), aValue);
    }

    public int GetPushCount(final long[] aValue) {
        return XPCOM.VtblCall(9, getAddress(), aValue);
    }

    public int SetPushCount(final long aValue) {
        return XPCOM.VtblCall(10, getAddress(), aValue);
    }

    public int GetLastPush(final long[] aValue) {
        return XPCOM.VtblCall(11, getAddress(), aValue);
    }

    public int SetLastPush(final long aValue) {
        return XPCOM.VtblCall(12, getAddress(), aValue);
    }
}
