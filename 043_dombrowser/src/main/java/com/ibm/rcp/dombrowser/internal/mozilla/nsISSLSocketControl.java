/*
 * Wraps a native socket-control object whose methods cover notification callbacks, protocol lists,
 * host checks, the client certificate and details of the negotiated connection. Each method
 * forwards to XPCOM.VtblCall on a fixed slot from 3 to 20 and returns the int that call yields.
 * The short constants below are the values the short[] getters can be compared against.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISSLSocketControl extends nsISupports {

	static final int LAST_METHOD_ID = 20;

	public int GetNotificationCallbacks(int[] aNotificationCallbacks) {
		return XPCOM.VtblCall(3, getAddress(), aNotificationCallbacks);
	}

	public int SetNotificationCallbacks(int aNotificationCallbacks) {
		return XPCOM.VtblCall(4, getAddress(), aNotificationCallbacks);
	}

	public int ProxyStartSSL() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int StartTLS() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int SetNPNList(int protocolArray) {
		return XPCOM.VtblCall(7, getAddress(), protocolArray);
	}

	/**
	 * Takes a plain int rather than an array and passes it unchanged as the argument.
	 */
	public int GetNegotiatedNPN(int aNegotiatedNPN) {
		return XPCOM.VtblCall(8, getAddress(), aNegotiatedNPN);
	}

	public int JoinConnection(int npnProtocol, int hostname, int port, int[] result) {
		return XPCOM.VtblCall(9, getAddress(), npnProtocol, hostname, port, result);
	}

	public int IsAcceptableForHost(int hostname, int[] result) {
		return XPCOM.VtblCall(10, getAddress(), hostname, result);
	}

	/**
	 * Key-exchange, version and MAC values come back in short[] arrays to match the short
	 * constants below; key bits and provider flags use int[].
	 */
	public int GetKEAUsed(short[] aKEAUsed) {
		return XPCOM.VtblCall(11, getAddress(), aKEAUsed);
	}

	public int GetKEAKeyBits(int[] aKEAKeyBits) {
		return XPCOM.VtblCall(12, getAddress(), aKEAKeyBits);
	}

	public int GetProviderFlags(int[] aProviderFlags) {
		return XPCOM.VtblCall(13, getAddress(), aProviderFlags);
	}

	public int GetSSLVersionUsed(short[] aSSLVersionUsed) {
		return XPCOM.VtblCall(14, getAddress(), aSSLVersionUsed);
	}

	public int GetSSLVersionOffered(short[] aSSLVersionOffered) {
		return XPCOM.VtblCall(15, getAddress(), aSSLVersionOffered);
	}

	public int GetMACAlgorithmUsed(short[] aMACAlgorithmUsed) {
		return XPCOM.VtblCall(16, getAddress(), aMACAlgorithmUsed);
	}

	public int GetClientCert(int[] aClientCert) {
		return XPCOM.VtblCall(17, getAddress(), aClientCert);
	}

	public int SetClientCert(int aClientCert) {
		return XPCOM.VtblCall(18, getAddress(), aClientCert);
	}

	public int GetBypassAuthentication(int[] aBypassAuthentication) {
		return XPCOM.VtblCall(19, getAddress(), aBypassAuthentication);
	}

	public int GetFailedVerification(int[] aFailedVerification) {
		return XPCOM.VtblCall(20, getAddress(), aFailedVerification);
	}

	public static final String NS_ISSLSOCKETCONTROL_IID_STRING = "418265c8-654e-4fbb-ba62-4eed27de1f03"; //$NON-NLS-1$
	public static final nsID NS_ISSLSOCKETCONTROL_IID = new nsID(NS_ISSLSOCKETCONTROL_IID_STRING);

	/**
	 * -1 marks an unknown result for key exchange here, and for version and MAC below.
	 */
	public static final short KEY_EXCHANGE_UNKNOWN = -1;
	
	/**
	 * Version codes put the major number in the high byte and the minor in the low byte, as TLS
	 * encodes them: TLS 1.2 is 0x0303, that is 3 and 3, and SSL 3.0 is 0x0300. A value read
	 * through GetSSLVersionUsed or GetSSLVersionOffered can be compared to these directly.
	 */
	public static final short SSL_VERSION_3 = 0x0300;
	public static final short TLS_VERSION_1 = 0x0301;
	public static final short TLS_VERSION_1_1 = 0x0302;
	public static final short TLS_VERSION_1_2 = 0x0303;
	public static final short SSL_VERSION_UNKNOWN = -1;

	public static final short SSL_MAC_UNKNOWN = -1;
	/**
	 * MAC codes run from 0 to 6 without gaps, with -1 above as the unknown case.
	 */
	public static final short SSL_MAC_NULL = 0;
	public static final short SSL_MAC_MD5 = 1;
	public static final short SSL_MAC_SHA = 2;
	public static final short SSL_HMAC_MD5 = 3;
	public static final short SSL_HMAC_SHA = 4;
	public static final short SSL_HMAC_SHA256 = 5;
	public static final short SSL_MAC_AEAD = 6;

	public nsISSLSocketControl(int address) {
		super(address);
	}
}
