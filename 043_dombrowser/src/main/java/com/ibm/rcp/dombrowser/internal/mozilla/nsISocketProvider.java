/*
 * Wraps a native socket provider pointer whose two methods, at slots 3 and 4, take the same
 * family, host, port, flags and proxyFlags arguments. NewSocket gets the socket back through an
 * array, while AddToSocket receives an existing socket's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISocketProvider extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ISOCKETPROVIDER_IID_STRING = "508d5469-9e1e-4a08-b5b0-7cfebba1e51a"; //$NON-NLS-1$
	public static final nsID NS_ISOCKETPROVIDER_IID = new nsID(NS_ISOCKETPROVIDER_IID_STRING);

	/**
	 * Powers of two that combine with OR, for example ANONYMOUS_CONNECT | MITM_OK = 10.
	 * NO_PERMANENT_STORAGE and MITM_OK differ from the like-named nsISocketTransport constants, so
	 * the two sets cannot be mixed.
	 */
	public static final int PROXY_RESOLVES_HOST = 1;
	public static final int ANONYMOUS_CONNECT = 2;
	public static final int NO_PERMANENT_STORAGE = 4;
	public static final int MITM_OK = 8;

	public nsISocketProvider (int /*long*/ address) {
		super(address);
	}

	public int NewSocket (int /*long*/ family, byte[] host, int /*long*/ port, int /*long*/ flags, int /*long*/ proxyFlags, int[] socket, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), family, host, port, flags, proxyFlags, socket, result);
	}

	public int AddToSocket (int /*long*/ family, byte[] host, int /*long*/ port, int /*long*/ flags, int /*long*/ proxyFlags, int /*long*/ socket, int[] result) {
		return XPCOM.VtblCall(4, getAddress(), family, host, port, flags, proxyFlags, socket, result);
	}
}
