/*
 * Wraps a native channel-based proxy filter by its address; ApplyFilter calls slot 3, and native
 * code writes the chosen proxy object into aProxyObject[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProtocolProxyChannelFilter extends nsISupports {

    static final int LAST_METHOD_ID = 3;

    public static final String NS_IPROTOCOLPROXYCHANNELFILTER_IID_STRING = "245b0880-82c5-4e6e-be6d-bc586aa55a90"; //$NON-NLS-1$

    public static final nsID NS_IPROTOCOLPROXYCHANNELFILTER_IID = new nsID(NS_IPROTOCOLPROXYCHANNELFILTER_IID_STRING);

    public nsIProtocolProxyChannelFilter(final int address) {
        super(address);
    }

    /**
     * Differs from nsIProtocolProxyFilter only in taking a channel instead of a URI as the second
     * argument.
     */
    public int ApplyFilter(final int aProxyService, final int aChannel, final int aProxy, final int[] aProxyObject) {
        return XPCOM.VtblCall(3, getAddress(), aProxyService, aChannel, aProxy, aProxyObject);
    }
}
