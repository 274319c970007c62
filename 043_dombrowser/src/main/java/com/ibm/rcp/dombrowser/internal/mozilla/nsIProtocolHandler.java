/*
 * Wraps a native protocol handler by its address and exposes its scheme, default port, flags,
 * channel creation and port check through XPCOM.VtblCall slots 3 to 9. The URI_* and ALLOWS_*
 * constants are bit flags, to be combined and tested against the value GetProtocolFlags writes
 * into its out array. nsIProxiedProtocolHandler extends this class and continues the slot
 * numbering from LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProtocolHandler extends nsISupports {

    static final int LAST_METHOD_ID = 9;

    public static final String NS_IPROTOCOLHANDLER_IID_STRING = "a87210e6-7c8c-41f7-864d-df809015193e"; //$NON-NLS-1$

    public static final nsID NS_IPROTOCOLHANDLER_IID = new nsID(NS_IPROTOCOLHANDLER_IID_STRING);

    /**
     * Zero sets no bits, so it is the value when no other flag applies. Every other constant below
     * is a distinct power of two. For example, URI_NORELATIVE | URI_NOAUTH is 3, and each flag can
     * be tested with a bitwise AND.
     */
    public static final int URI_STD = 0;

    public static final int URI_NORELATIVE = 1;

    public static final int URI_NOAUTH = 2;

    public static final int ALLOWS_PROXY = 4;

    public static final int ALLOWS_PROXY_HTTP = 8;

    public static final int URI_INHERITS_SECURITY_CONTEXT = 16;

    public static final int URI_FORBIDS_AUTOMATIC_DOCUMENT_REPLACEMENT = 32;

    public static final int URI_LOADABLE_BY_ANYONE = 64;

    public static final int URI_DANGEROUS_TO_LOAD = 128;

    public static final int URI_IS_UI_RESOURCE = 256;

    public static final int URI_IS_LOCAL_FILE = 512;

    public static final int URI_LOADABLE_BY_SUBSUMERS = 1024;

    public static final int URI_DOES_NOT_RETURN_DATA = 2048;

    public static final int URI_IS_LOCAL_RESOURCE = 4096;

    public static final int URI_OPENING_EXECUTES_SCRIPT = 8192;

    public static final int URI_NON_PERSISTABLE = 16384;

    public static final int URI_FORBIDS_COOKIE_ACCESS = 32768;

    public static final int URI_CROSS_ORIGIN_NEEDS_WEBAPPS_PERM = 65536;

    public static final int URI_SYNC_LOAD_IS_OK = 131072;

    public static final int URI_SAFE_TO_LOAD_IN_SECURE_CONTEXT = 262144;

    public static final int URI_FETCHABLE_BY_ANYONE = 524288;

    public nsIProtocolHandler(final long address) {
        super(address);
    }

    public int GetScheme(final int aScheme) {
        return XPCOM.VtblCall(3, getAddress(), aScheme);
    }

    public int GetDefaultPort(final int[] aDefaultPort) {
        return XPCOM.VtblCall(4, getAddress(), aDefaultPort);
    }

    public int GetProtocolFlags(final int[] aProtocolFlags) {
        return XPCOM.VtblCall(5, getAddress(), aProtocolFlags);
    }


    /**
     * The channel comes back through _retval[0]; the load info is an extra native address passed
     * after the URI.
     */
    public int NewChannel2(final int URI, final int aLoadInfo, final int[] _retval) {
        return XPCOM.VtblCall(7, getAddress(), URI, aLoadInfo, _retval);
    }

    public int NewChannel(final int URI, final int[] _retval) {
        return XPCOM.VtblCall(8, getAddress(), URI, _retval);
    }

    public int AllowPort(final int port, final byte[] aScheme, final int[] _retval) {
        return XPCOM.VtblCall(9, getAddress(), port, aScheme, _retval);
    }
}
