/*
 * Wraps a native proxy description by its address, with getters on slots 3 to 11 and a
 * failover-proxy setter on slot 12. The getters cover host, port, type, flags, resolve flags,
 * credentials, failover timeout and failover proxy. Numeric results land in the first element of
 * the passed array. Host, type, username and password instead take a plain int handed through to
 * native code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProxyInfo extends nsISupports {

    static final int LAST_METHOD_ID = 12;

    public static final String NS_IPROXYINFO_IID_STRING = "63fff172-2564-4138-96c6-3ae7d245fbed";//$NON-NLS-1$

    public static final nsID NS_IPROXYINFO_IID = new nsID(NS_IPROXYINFO_IID_STRING);

    public static final short TRANSPARENT_PROXY_RESOLVES_HOST = 1;

    public nsIProxyInfo(final int address) {
        super(address);
    }

    public int GetHost(final int aHost) {
        return XPCOM.VtblCall(3, getAddress(), aHost);
    }

    public int GetPort(final int[] aPort) {
        return XPCOM.VtblCall(4, getAddress(), aPort);
    }

    public int GetType(final int aType) {
        return XPCOM.VtblCall(5, getAddress(), aType);
    }

    public int GetFlags(final int[] aFlags) {
        return XPCOM.VtblCall(6, getAddress(), aFlags);
    }

    public int GetResolveFlags(final int[] aResolveFlags) {
        return XPCOM.VtblCall(7, getAddress(), aResolveFlags);
    }

    public int GetUsername(final int aUsername) {
        return XPCOM.VtblCall(8, getAddress(), aUsername);
    }

    public int GetPassword(final int aPassword) {
        return XPCOM.VtblCall(9, getAddress(), aPassword);
    }

    public int GetFailoverTimeout(final int[] aFailoverTimeout) {
        return XPCOM.VtblCall(10, getAddress(), aFailoverTimeout);
    }

    public int GetFailoverProxy(final int[] aFailoverProxy) {
        return XPCOM.VtblCall(11, getAddress(), aFailoverProxy);
    }

    public int SetFailoverProxy(final int aFailoverProxy) {
        // LAST_METHOD_ID is 12, so this call uses slot 12, one after GetFailoverProxy.
        return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aFailoverProxy);
    }
}
