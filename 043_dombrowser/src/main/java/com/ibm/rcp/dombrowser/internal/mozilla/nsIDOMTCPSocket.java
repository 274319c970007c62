package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native XPCOM object by its address. Each method calls one vtable slot counted from
 * nsISupports.LAST_METHOD_ID, so the slot order here must match the native interface exactly.
 */
public class nsIDOMTCPSocket extends nsISupports {

	/**
	 * Subclasses number their slots from this value. It must equal the last slot used below,
	 * nsISupports.LAST_METHOD_ID + 23.
	 */
	static final int LAST_METHOD_ID = 25;

	public nsIDOMTCPSocket(int /*long*/ address) {
		super(address);
	}
	
	// [implicit_jscontext] nsIDOMTCPSocketWeb open(DOMString aHost, unsigned short aPort, [optional] boolean useSSL);
	public int /*long*/ Open(int /*long*/ aHost, short aPort, int /*long*/ useSSL, int /*long*/[] _retval) {
		// The result is the native result code. The new socket's interface pointer is written into
		// _retval[0].
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aHost, aPort, useSSL, _retval);
	}
	
	//nsIDOMTCPServerSocketWeb listen(unsigned short aLocalPort, [optional] unsigned short aBacklog, [optional] nsDOMTCPSocketBinaryType aBinaryType);
	public int /*long*/ Listen(short aLocalPort, int /*long*/ aBacklog, short aBinaryType, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aLocalPort, aBacklog, aBinaryType, _retval);
	}
	
	//void upgradeToSecure ();
	public int /*long*/ UpgradeToSecure() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress());
	}
	
	//readonly attribute DOMString host;
	public int /*long*/ GetHost(int /*long*/ aHost) {
		// aHost is a plain address, not an array, so the callee writes into a string object that
		// the caller has allocated and must free.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aHost);
	}
	
	//readonly attribute unsigned short port;
	public int /*long*/ GetPort(short[] aPort) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aPort);
	}
	
	//readonly attribute boolean ssl;
	public int /*long*/ GetSsl(int /*long*/[] aSsl) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aSsl);
	}
	
	//readonly attribute unsigned long bufferedAmount;
	public int /*long*/ GetBufferedAmount(int /*long*/[] aBufferedAmount) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aBufferedAmount);
	}
	
	//void suspend ();
	public int /*long*/ Suspend() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress());
	}
	
	//void resume ();
	public int /*long*/ Resume() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress());
	}
	
	//void close ();
	public int /*long*/ Close() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress());
	}
	
	//[optional_argc] boolean send([optional] in nsIVariant aData);
	public int /*long*/ Send(int /*long*/ aData, int /*long*/ argc, int /*long*/ _argv, int /*long*/[] _retval) {
		// argc tells the callee how many optional arguments were actually supplied, as the
		// optional_argc marking in the declaration requires.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aData, argc, _argv, _retval);
	}
	
	//readonly attribute unsigned short readyState;
	public int /*long*/ GetReadyState(int /*long*/ aReadyState) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aReadyState);
	}
	
	//readonly attribute nsDOMTCPSocketBinaryType binaryType;
	public int /*long*/ GetBinaryType(int /*long*/ aBinaryType) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aBinaryType);
	}
	
	//[implicit_jscontext] attribute jsval onopen;
	public int /*long*/ GetOnopen(int /*long*/[] onopen) {
		// Each handler attribute takes two slots, getter before setter. For example, onopen is
		// +14/+15 and onclose is +22/+23.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), onopen);
	}
	
	public int /*long*/ SetOnopen(int /*long*/ onopen) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), onopen);
	}
	
	//[implicit_jscontext] attribute jsval ondrain;
	public int /*long*/ GetOndrain(int /*long*/[] ondrain) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), ondrain);
	}
	
	public int /*long*/ SetOndrain(int /*long*/ ondrain) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), ondrain);
	}
	
	//[implicit_jscontext] attribute jsval ondata;
	public int /*long*/ GetOndata(int /*long*/[] ondata) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), ondata);
	}
	
	public int /*long*/ SetOndata(int /*long*/ ondata) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), ondata);
	}
	
	//[implicit_jscontext] attribute jsval onerror;
	public int /*long*/ GetOnerror(int /*long*/[] onerror) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), onerror);
	}
	
	public int /*long*/ SetOnerror(int /*long*/ onerror) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), onerror);
	}
    
	//[implicit_jscontext] attribute jsval onclose;
	public int /*long*/ GetOnclose(int /*long*/[] onclose) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), onclose);
	}
    
	public int /*long*/ SetOnclose(int /*long*/ onclose) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), onclose);
	}
    
	/**
	 * The string and the nsID below are built from the same literal and must stay identical. The
	 * ID names this exact slot layout.
	 */
	public static final String NS_IDOMTCPSOCKET_IID_STRING = "65f6d2c8-4be6-4695-958d-0735e8935289";

	public static final nsID NS_IDOMTCPSOCKET_IID = new nsID("65f6d2c8-4be6-4695-958d-0735e8935289");
}
