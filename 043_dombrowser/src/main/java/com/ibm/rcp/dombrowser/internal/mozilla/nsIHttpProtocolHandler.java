/*
 * Wraps a native HTTP protocol handler that extends the proxied-protocol-handler wrapper. Its six
 * getters use slots 12 to 17. Each one forwards a caller-owned address to XPCOM.VtblCall and
 * returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpProtocolHandler extends nsIProxiedProtocolHandler {
	public static final String NS_IHTTPPROTOCOLHANDLER_IID_STRING = "c48126d9-2ddd-485b-a51a-378e917e75f8";
	public static final nsID NS_IHTTPPROTOCOLHANDLER_IID = new nsID(NS_IHTTPPROTOCOLHANDLER_IID_STRING);
	static final int LAST_METHOD_ID = 17;

/**
 * Unlike the sibling wrappers, this one declares the address parameter as long. It is passed
 * unchanged to the superclass constructor.
 */
public nsIHttpProtocolHandler(long /*int*/ address) {
	super(address);
}

public int /*long*/ GetUserAgent(int /*long*/ aUserAgent) {
	return XPCOM.VtblCall(12, getAddress(), aUserAgent);
}

public int /*long*/ GetAppName(int /*long*/ aAppName) {
	return XPCOM.VtblCall(13, getAddress(), aAppName);
}

public int /*long*/ GetAppVersion(int /*long*/ aAppVersion) {
	return XPCOM.VtblCall(14, getAddress(), aAppVersion);
}

public int /*long*/ GetPlatform(int /*long*/ aPlatform) {
	return XPCOM.VtblCall(15, getAddress(), aPlatform);
}

public int /*long*/ GetOscpu(int /*long*/ aOscpu) {
	return XPCOM.VtblCall(16, getAddress(), aOscpu);
}

public int /*long*/ GetMisc(int /*long*/ aMisc) {
	return XPCOM.VtblCall(17, getAddress(), aMisc);
}

}
