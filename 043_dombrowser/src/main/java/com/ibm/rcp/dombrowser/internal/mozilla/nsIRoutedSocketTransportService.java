/*
 * Adds one native call, slot 7, to the socket transport service wrapper it extends. The call
 * forwards every argument, plus the stored address, to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRoutedSocketTransportService extends nsISocketTransportService {

    /**
     * The meta XPIDL data
     */
    public static final String NS_IROUTEDSOCKETTRANSPORTSERVICE_IID_STRING = "c5204623-5b58-4a16-8b2e-67c34dd02e3f"; //$NON-NLS-1$
    public static final nsID NS_IROUTEDSOCKETTRANSPORTSERVICE_IID = new nsID(NS_IROUTEDSOCKETTRANSPORTSERVICE_IID_STRING);

    static final int LAST_METHOD_ID = 7;

    /**
     * Constructor
     */
    public nsIRoutedSocketTransportService(int /*long*/ address) {
        super(address);
    }

    /**
     * aHost is passed as a byte array and the new transport comes back through the _retval array.
     * The return value is the native status code, not the transport.
     */
    public int CreateRoutedTransport(byte[] aHost, int /*long*/ aPort, int /*long*/ aHostRoute, int /*long*/ aPortRoute, int /*long*/ aProxyInfo, int /*long*/ aDNSResolutionFlags, int /*long*/ aConnectionFlags, int /*long*/[] _retval) {
        return XPCOM.VtblCall(7, getAddress(), aHost, aPort, aHostRoute, aPortRoute, aProxyInfo, aDNSResolutionFlags, aConnectionFlags, _retval);
    }

}
