/*
 * Wraps a native proxy-resolution callback by its address and forwards OnProxyAvailable to vtable
 * slot 3, the only slot this interface adds, so LAST_METHOD_ID is 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProtocolProxyCallback extends nsISupports {

    static final int LAST_METHOD_ID = 3;

    public static final String NS_IPROTOCOLPROXYCALLBACK_IID_STRING = "fbb6eff6-0cc2-4d99-8d6f-0a12b462bdeb"; //$NON-NLS-1$

    public static final nsID NS_IPROTOCOLPROXYCALLBACK_IID = new nsID(NS_IPROTOCOLPROXYCALLBACK_IID_STRING);

    public nsIProtocolProxyCallback(final int address) {
        super(address);
    }

    /**
     * All four arguments pass through as ints, unchanged.
     */
    public int OnProxyAvailable(final int aRequest, final int aURI, final int aProxyInfo, final int aStatus) {
        return XPCOM.VtblCall(3, getAddress(), aRequest, aURI, aProxyInfo, aStatus);
    }
}
