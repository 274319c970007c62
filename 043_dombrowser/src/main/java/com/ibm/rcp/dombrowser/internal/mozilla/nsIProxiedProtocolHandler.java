/*
 * Extends the protocol handler wrapper with two calls that create channels routed through a given
 * proxy, on slots 10 and 11, after the parent's last slot, 9.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProxiedProtocolHandler extends nsIProtocolHandler {

    /**
     * The 9 inherited slots plus 2 new methods give 11, the slot NewProxiedChannel uses.
     */
    static final int LAST_METHOD_ID = nsIProtocolHandler.LAST_METHOD_ID + 2;

    public static final String NS_IPROXIEDPROTOCOLHANDLER_IID_STRING = "3756047a-fa2b-4b45-9948-3b5f8fc375e7"; //$NON-NLS-1$

    public static final nsID NS_IPROXIEDPROTOCOLHANDLER_IID = new nsID(NS_IPROXIEDPROTOCOLHANDLER_IID_STRING);

    public nsIProxiedProtocolHandler(final long address) {
        super(address);
    }

    /**
     * Same as NewProxiedChannel, plus a load-info address passed before the out array.
     */
    public int NewProxiedChannel2(final int aURI, final int aProxyInfo, final int aProxyResolveFlags, final int aProxyURI, final int aLoadInfo, final int[] _retval) {
        return XPCOM.VtblCall(10, getAddress(), aURI, aProxyInfo, aProxyResolveFlags, aProxyURI, aLoadInfo, _retval);
    }

    public int NewProxiedChannel(final int aURI, final int aProxyInfo, final int aProxyResolveFlags, final int aProxyURI, final int[] _retval) {
        return XPCOM.VtblCall(11, getAddress(), aURI, aProxyInfo, aProxyResolveFlags, aProxyURI, _retval);
    }
}
