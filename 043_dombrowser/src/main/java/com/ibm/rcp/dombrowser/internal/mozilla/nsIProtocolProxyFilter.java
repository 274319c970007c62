/*
 * Wraps a native URI-based proxy filter by its address. ApplyFilter calls vtable slot 3, passes
 * the service, URI and proxy through, and receives the resulting proxy object in aProxyObject[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProtocolProxyFilter extends nsISupports {

    static final int LAST_METHOD_ID = 3;

    public static final String NS_IPROTOCOLPROXYFILTER_IID_STRING = "f424abd3-32b4-456c-9f45-b7e3376cb0d1"; //$NON-NLS-1$

    public static final nsID NS_IPROTOCOLPROXYFILTER_IID = new nsID(NS_IPROTOCOLPROXYFILTER_IID_STRING);

    public nsIProtocolProxyFilter(final int address) {
        super(address);
    }

    public int ApplyFilter(final int aProxyService, final int uri, final int aProxy, final int[] aProxyObject) {
        return XPCOM.VtblCall(3, getAddress(), aProxyService, uri, aProxy, aProxyObject);
    }
}
