/*
 * Wraps a native socket transport pointer and extends nsITransport, so its own methods start at
 * vtable slot 7 and run without gaps to slot 32. Getters read into int arrays or native addresses,
 * and setters pass raw values. The TIMEOUT_ constants select the timeout kind for GetTimeout and
 * SetTimeout. The flag constants combine into one word for SetConnectionFlags, and the STATUS_
 * constants hold status values.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISocketTransport extends nsITransport {

	/**
	 * Highest slot used, taken by SetKeepaliveVals. Slots below 7 are left to the inherited part
	 * of the table.
	 */
	static final int LAST_METHOD_ID = 32;

	public static final String NS_ISOCKETTRANSPORT_IID_STRING = "79221831-85e2-43a8-8152-05d77d6fde31"; //$NON-NLS-1$
	public static final nsID NS_ISOCKETTRANSPORT_IID = new nsID(NS_ISOCKETTRANSPORT_IID_STRING);

	/**
	 * Values for the type argument of GetTimeout and SetTimeout.
	 */
	public static final int TIMEOUT_CONNECT = 0;
	public static final int TIMEOUT_READ_WRITE = 1;

	/**
	 * Each literal has its top bit set, so the cast keeps the 32-bit pattern as a negative int;
	 * for example 0x804b0003 is stored below zero. A long holding the same value read as unsigned
	 * would not compare equal.
	 */
	public static final int STATUS_RESOLVING = (int /*long*/) 0x804b0003;
	public static final int STATUS_RESOLVED = (int /*long*/) 0x804b000b;
	public static final int STATUS_CONNECTING_TO = (int /*long*/) 0x804b0007;
	public static final int STATUS_CONNECTED_TO = (int /*long*/) 0x804b0004;
	public static final int STATUS_SENDING_TO = (int /*long*/) 0x804b0005;
	public static final int STATUS_WAITING_FOR = (int /*long*/) 0x804b000a;
	public static final int STATUS_RECEIVING_FROM = (int /*long*/) 0x804b0006;

	/**
	 * Powers of two that combine with OR into one connection flags word, for example BYPASS_CACHE
	 * | DISABLE_IPV6 = 5. Only ANONYMOUS_CONNECT shares its value with the nsISocketProvider
	 * constant of the same name.
	 */
	public static final int BYPASS_CACHE = 1;           // don't use the cache
	public static final int ANONYMOUS_CONNECT = 2;
	public static final int DISABLE_IPV6 = 4;           // only use IPV4
	public static final int NO_PERMANENT_STORAGE = 8;
	public static final int DISABLE_IPV4 = 16;          // only use IPV6
	public static final int DISABLE_RFC1918 = 32;       // disable the use of private addresses
	public static final int MITM_OK = 64;

	public nsISocketTransport (int /*long*/ address) {
		super(address);
	}

	/**
	 * GetHost takes a raw native address to fill, unlike GetPort, which takes an int array.
	 */
	public int GetHost(int /*long*/ aHost) {
		return XPCOM.VtblCall(7, getAddress(), aHost);
	}

	public int GetPort(int[] aPort) {
		return XPCOM.VtblCall(8, getAddress(), aPort);
	}

	public int GetNetworkInterfaceId(int /*long*/ aNetworkInterfaceId) {
		return XPCOM.VtblCall(9, getAddress(), aNetworkInterfaceId);
	}

	public int SetNetworkInterfaceId(int /*long*/ aNetworkInterfaceId) {
		return XPCOM.VtblCall(10, getAddress(), aNetworkInterfaceId);
	}

	/**
	 * GetPeerAddr and GetSelfAddr write into int arrays, while Bind at slot 13 takes the local
	 * address as a raw value.
	 */
	public int GetPeerAddr(int[] aPeerAddr) {
		return XPCOM.VtblCall(11, getAddress(), aPeerAddr);
	}

	public int GetSelfAddr(int[] aSelfAddr) {
		return XPCOM.VtblCall(12, getAddress(), aSelfAddr);
	}

	public int Bind(int /*long*/ aLocalAddr) {
		return XPCOM.VtblCall(13, getAddress(), aLocalAddr);
	}

	public int GetScriptablePeerAddr(int[] aScriptablePeerAddr) {
		return XPCOM.VtblCall(14, getAddress(), aScriptablePeerAddr);
	}

	public int GetScriptableSelfAddr(int[] aScriptableSelfAddr) {
		return XPCOM.VtblCall(15, getAddress(), aScriptableSelfAddr);
	}

	public int GetSecurityInfo(int[] aSecurityInfo) {
		return XPCOM.VtblCall(16, getAddress(), aSecurityInfo);
	}

	public int GetSecurityCallbacks(int[] aSecurityCallbacks) {
		return XPCOM.VtblCall(17, getAddress(), aSecurityCallbacks);
	}

	public int SetSecurityCallbacks(int /*long*/ aSecurityCallbacks) {
		return XPCOM.VtblCall(18, getAddress(), aSecurityCallbacks);
	}

	/**
	 * The answer comes back through the isAlive array, and the return value is only the call
	 * status.
	 */
	public int IsAlive(int[] isAlive) {
		return XPCOM.VtblCall(19, getAddress(), isAlive);
	}

	/**
	 * type is TIMEOUT_CONNECT or TIMEOUT_READ_WRITE, and value receives the current setting.
	 */
	public int GetTimeout(int /*long*/ type, int[] value) {
		return XPCOM.VtblCall(20, getAddress(), type, value);
	}

	public int SetTimeout(int /*long*/ type, int /*long*/ value) {
		return XPCOM.VtblCall(21, getAddress(), type, value);
	}

	public int GetConnectionFlags(int[] aConnectionFlags) {
		return XPCOM.VtblCall(22, getAddress(), aConnectionFlags);
	}

	/**
	 * Takes the flags word built from the flag constants above.
	 */
	public int SetConnectionFlags(int /*long*/ aConnectionFlags) {
		return XPCOM.VtblCall(23, getAddress(), aConnectionFlags);
	}

	public int GetQoSBits(int[] aQoSBits) {
		return XPCOM.VtblCall(24, getAddress(), aQoSBits);
	}

	public int SetQoSBits(int /*long*/ aQoSBits) {
		return XPCOM.VtblCall(25, getAddress(), aQoSBits);
	}

	public int GetRecvBufferSize(int[] aRecvBufferSize) {
		return XPCOM.VtblCall(26, getAddress(), aRecvBufferSize);
	}

	public int SetRecvBufferSize(int /*long*/ aRecvBufferSize) {
		return XPCOM.VtblCall(27, getAddress(), aRecvBufferSize);
	}

	public int GetSendBufferSize(int[] aSendBufferSize) {
		return XPCOM.VtblCall(28, getAddress(), aSendBufferSize);
	}

	public int SetSendBufferSize(int /*long*/ aSendBufferSize) {
		return XPCOM.VtblCall(29, getAddress(), aSendBufferSize);
	}

	public int GetKeepaliveEnabled(int[] aKeepaliveEnabled) {
		return XPCOM.VtblCall(30, getAddress(), aKeepaliveEnabled);
	}

	public int SetKeepaliveEnabled(int /*long*/ aKeepaliveEnabled) {
		return XPCOM.VtblCall(31, getAddress(), aKeepaliveEnabled);
	}

	/**
	 * Slot 32, the last one, sets both keepalive values in a single call, unlike the other
	 * setters, which take one value each.
	 */
	public int SetKeepaliveVals(int /*long*/ aKeepaliveIdleTime, int /*long*/ aKeepaliveRetryInterval) {
		return XPCOM.VtblCall(32, getAddress(), aKeepaliveIdleTime, aKeepaliveRetryInterval);
	}

}
