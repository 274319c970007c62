/*
 * Extends the proxy service wrapper with ReloadPAC and AsyncResolve2 on slots 12 and 13, right
 * after the parent's last slot, 11.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProtocolProxyService2 extends nsIProtocolProxyService {

    /**
     * The 11 inherited slots plus 2 new methods give 13, the slot AsyncResolve2 uses.
     */
    static final int LAST_METHOD_ID = nsIProtocolProxyService.LAST_METHOD_ID + 2;

    public static final String NS_IPROTOCOLPROXYSERVICE2_IID_STRING = "b2e5b2c0-e21e-4845-b336-be6d60a38951"; //$NON-NLS-1$

    public static final nsID NS_IPROTOCOLPROXYSERVICE2_IID = new nsID(NS_IPROTOCOLPROXYSERVICE2_IID_STRING);

    public nsIProtocolProxyService2(final int address) {
        super(address);
    }

    public int ReloadPAC() {
        return XPCOM.VtblCall(12, getAddress());
    }

    public int AsyncResolve2(final int aURI, final int aFlags, final int aCallback, final int[] _retval) {
        return XPCOM.VtblCall(13, getAddress(), aURI, aFlags, aCallback, _retval);
    }
}
