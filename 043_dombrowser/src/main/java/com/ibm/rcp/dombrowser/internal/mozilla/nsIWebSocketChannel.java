/*
 * Wraps a native WebSocket channel, reached through a raw address, as a set of Java calls. Each
 * method passes a fixed slot number, the object's address and its own arguments unchanged to
 * XPCOM.VtblCall, and returns the native status code as an int. Slots run from 3 to 26 in
 * declaration order, one per method. Results come back through array arguments or through the
 * address passed in, not as Java return values.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebSocketChannel extends nsISupports {
	/**
	 * Equals the last slot used, 26 for SetSerial, so it has to change if a slot is added after
	 * it.
	 */
	static final int LAST_METHOD_ID = 26;

	public static final String NS_IWEBSOCKETCHANNEL_IID_STRING =
			"ce71d028-322a-4105-a947-a894689b52bf"; //$NON-NLS-1$
	public static final nsID NS_IWEBSOCKETCHANNEL_IID = new nsID(
			NS_IWEBSOCKETCHANNEL_IID_STRING);

	/**
	 * These are the WebSocket protocol's close status codes, meant for Close's aCode. The values
	 * 1004 and 1012 to 1014 have no constant here.
	 */
	public final static short CLOSE_NORMAL             = 1000;
	public final static short CLOSE_GOING_AWAY         = 1001;
	public final static short CLOSE_PROTOCOL_ERROR     = 1002;
	public final static short CLOSE_UNSUPPORTED_DATATYPE = 1003;
	public final static short CLOSE_NO_STATUS          = 1005;
	public final static short CLOSE_ABNORMAL           = 1006;
	public final static short CLOSE_INVALID_PAYLOAD    = 1007;
	public final static short CLOSE_POLICY_VIOLATION   = 1008;
	public final static short CLOSE_TOO_LARGE          = 1009;
	public final static short CLOSE_EXTENSION_MISSING  = 1010;
	public final static short CLOSE_INTERNAL_ERROR     = 1011;
	public final static short CLOSE_TLS_FAILED         = 1015;

	/**
	 * ptr is the native object's address. This class declares no fields of its own, so every later
	 * call depends on that address staying valid.
	 */
	public nsIWebSocketChannel (long ptr) {
		super (ptr);
	}

	/**
	 * Getters that take a long[] hand the array to the native call as the out slot for the
	 * returned interface pointer.
	 */
	public int GetOriginalURI(long[] aOriginalURI) {
		return XPCOM.VtblCall(3, getAddress(), aOriginalURI);
	}
	public int GetURI(long[] aURI) {
		return XPCOM.VtblCall(4, getAddress(), aURI);
	}
	/* readonly attribute nsIInterfaceRequestor notificationCallbacks; */
	public int GetNotificationCallbacks(long[] aNotificationCallbacks) {
		return XPCOM.VtblCall(5, getAddress(), aNotificationCallbacks);
	}

	/* void setNotificationCallbacks (in nsIInterfaceRequestor aNoticationCallbacks); */
	public int SetNotificationCallbacks(long aNotificationCallbacks) {
		return XPCOM.VtblCall(6, getAddress(), aNotificationCallbacks);
	}

	/* void getSecurityInfo (out nsISupports aSecurityInfo); */
	public int GetSecurityInfo(long[] aSecurityInfo) {
		return XPCOM.VtblCall(7, getAddress(), aSecurityInfo);
	}

	/* attribute nsILoadGroup loadGroup; */
	public int GetLoadGroup(long[] aLoadGroup) {
		return XPCOM.VtblCall(8, getAddress(), aLoadGroup);
	}

	public int SetLoadGroup(long aLoadGroup) {
		return XPCOM.VtblCall(9, getAddress(), aLoadGroup);
	}

	public int GetLoadInfo(long[] aLoadInfo) {
		return XPCOM.VtblCall(10, getAddress(), aLoadInfo);
	}

	public int SetLoadInfo(long aLoadInfo) {
		return XPCOM.VtblCall(11, getAddress(), aLoadInfo);
	}

	/**
	 * Unlike the array-based getters, this passes a plain long as the destination for the protocol
	 * string, so the caller supplies that storage.
	 */
	public int GetProtocol(long aProtocol) {
		return XPCOM.VtblCall(12, getAddress(), aProtocol);
	}

	public int SetProtocol(long aProtocol) {
		return XPCOM.VtblCall(13, getAddress(), aProtocol);
	}

	/* readonly attribute AUTF8String extensions; */
	public int GetExtensions(long aExtensions) {
		return XPCOM.VtblCall(14, getAddress(), aExtensions);
	}

	/* [noscript] void initLoadInfo ([const] in nsISupports aLoadingContext, in nsIPrincipal aLoadingPrincipal, in nsIPrincipal aTriggeringPrincipal, in uint32_t aSecurityFlags, in nsContentPolicyType aContentPolicyType); */
	public int InitLoadInfo(long aLoadingContext, long aLoadingPrincipal, long aTriggeringPrincipal, int aSecurityFlags, int aContentPolicyType) {
		return XPCOM.VtblCall(15, getAddress(), aLoadingContext, aLoadingPrincipal, aTriggeringPrincipal, aSecurityFlags, aContentPolicyType);
	}

	/**
	 * Passes the URI, origin, listener, listener context and context addresses in this exact
	 * order, which has to match the native signature of slot 16.
	 */
	public int AsyncOpen(long aURI, long aOrigin, long aListener, long aListenerCtxt, long aContext) {
		return XPCOM.VtblCall(16, getAddress(), aURI, aOrigin, aListener, aListenerCtxt, aContext);
	}

	/* void close (in unsigned short aCode, in AUTF8String aReason); */
	public int Close(short aCode, long aReason) {
		// aCode takes one of the CLOSE_ constants above, for example CLOSE_NORMAL (1000), and
		// aReason is the address of the reason string.
		return XPCOM.VtblCall(17, getAddress(), aCode, aReason);
	}

	/* void SendMsg (in ACString aMsg); */
	public int SendMsg(long aMsg) {
		return XPCOM.VtblCall(18, getAddress(), aMsg);
	}

	/* void sendBinaryMsg (in ACString aMsg); */
	public int SendBinaryMsg(long aMsg) {
		return XPCOM.VtblCall(19, getAddress(), aMsg);
	}

	/* void sendBinaryStream (in nsIInputStream aStream, in unsigned long aLength); */
	public int SendBinaryStream(long aStream, int aLength) {
		return XPCOM.VtblCall(20, getAddress(), aStream, aLength);
	}

	/* attribute unsigned long pingInterval; */
	public int GetPingInterval(int[] aPingInterval) {
		return XPCOM.VtblCall(21, getAddress(), aPingInterval);
	}

	/**
	 * The native attribute is unsigned, but Java int is signed, so a value above 2147483647 shows
	 * up negative on the Java side.
	 */
	public int SetPingInterval(int aPingInterval) {
		return XPCOM.VtblCall(22, getAddress(), aPingInterval);
	}

	/* attribute unsigned long pingTimeout; */
	public int GetPingTimeout(int[] aPingTimeout) {
		return XPCOM.VtblCall(23, getAddress(), aPingTimeout);
	}

	public int SetPingTimeout(int aPingTimeout) {
		return XPCOM.VtblCall(24, getAddress(), aPingTimeout);
	}

	/* [noscript] attribute unsigned long serial; */
	public int GetSerial(int[] aSerial) {
		// Serial uses the same int-array pattern as the ping getters, with the value written to
		// the array passed in.
		return XPCOM.VtblCall(25, getAddress(), aSerial);
	}

	public int SetSerial(int aSerial) {
		return XPCOM.VtblCall(26, getAddress(), aSerial);
	}
}
