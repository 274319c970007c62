/*
 * Wraps a native proxy service by its address, on vtable slots 3 to 11. It resolves proxies
 * asynchronously for a URI, builds proxy-info objects and returns failover proxies. It also
 * registers and unregisters URI and channel filters and reports the configuration type. Results
 * come back in the first element of the caller's array, and the return value is the status code.
 * The RESOLVE_* constants are flags passed as aFlags, and the PROXYCONFIG_* constants are named
 * values for comparing with what GetProxyConfigType writes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProtocolProxyService extends nsISupports {

    static final int LAST_METHOD_ID = 11;

    public static final String NS_IPROTOCOLPROXYSERVICE_IID_STRING = "ef57c8b6-e09d-4cd4-9222-2a5d2402e15d"; //$NON-NLS-1$

    public static final nsID NS_IPROTOCOLPROXYSERVICE_IID = new nsID(NS_IPROTOCOLPROXYSERVICE_IID_STRING);

    /**
     * Single-bit flags: 1 << 1 is 2, 1 << 2 is 4 and 1 << 4 is 16, so they can be OR'd together
     * into aFlags.
     */
    public static final int RESOLVE_PREFER_SOCKS_PROXY = 1 << 1;

    public static final int RESOLVE_IGNORE_URI_SCHEME = 1 << 2;

    public static final int RESOLVE_PREFER_HTTPS_PROXY = 12;

    public static final int RESOLVE_ALWAYS_TUNNEL = 1 << 4;

    /* Proxy configuration types. */
    public static final int PROXYCONFIG_DIRECT = 0;

    public static final int PROXYCONFIG_MANUAL = 1;

    public static final int PROXYCONFIG_PAC = 2;

    public static final int PROXYCONFIG_WPAD = 4;

    public static final int PROXYCONFIG_SYSTEM = 5;

    public nsIProtocolProxyService(final int address) {
        super(address);
    }

    public int AsyncResolve(final int aURI, final int aFlags, final int aCallback, final int[] _retval) {
        return XPCOM.VtblCall(3, getAddress(), aURI, aFlags, aCallback, _retval);
    }

    /**
     * Type, host, port, flags, failover timeout and failover proxy are passed through in that
     * order, and the new object lands in _retval[0].
     */
    public int NewProxyInfo(final int aType, final int aHost, final int aPort, final int aFlags, final int aFailoverTimeout, final int aFailoverProxy, final int[] _retval) {
        return XPCOM.VtblCall(4, getAddress(), aType, aHost, aPort, aFlags, aFailoverTimeout, aFailoverProxy, _retval);
    }

    public int NewProxyInfoWithAuth(final int aType, final int aHost, final int aPort, final int aUsername, final int aPassword, final int aFlags, final int aFailoverTimeout, final int aFailoverProxy, final int[] _retval) {
        return XPCOM.VtblCall(5, getAddress(), aType, aHost, aPort, aUsername, aPassword, aFlags, aFailoverTimeout, aFailoverProxy, _retval);
    }

    public int GetFailoverForProxy(final int aProxy, final int aUri, final int aStatus, final int[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), aProxy, aUri, aStatus, _retval);
    }

    /**
     * Filters registered here are removed with UnregisterFilter, and channel filters with
     * UnregisterChannelFilter; the two pairs use separate slots.
     */
    public int RegisterFilter(final int aFilter, final int aPosition) {
        return XPCOM.VtblCall(7, getAddress(), aFilter, aPosition);
    }

    public int RegisterChannelFilter(final int aFilter, final int aPosition) {
        return XPCOM.VtblCall(8, getAddress(), aFilter, aPosition);
    }

    public int UnregisterFilter(final int aFilter) {
        return XPCOM.VtblCall(9, getAddress(), aFilter);
    }

    public int UnregisterChannelFilter(final int aFilter) {
        return XPCOM.VtblCall(10, getAddress(), aFilter);
    }

    public int GetProxyConfigType(final int[] aConfigType) {
        return XPCOM.VtblCall(11, getAddress(), aConfigType);
    }
}
