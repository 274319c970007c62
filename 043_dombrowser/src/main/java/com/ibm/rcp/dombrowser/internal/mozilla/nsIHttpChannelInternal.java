/*
 * Wraps a native internal HTTP channel interface that extends only nsISupports, so its methods
 * occupy slots 3 to 45. Each method forwards the wrapped address and arguments to XPCOM.VtblCall
 * and returns the native status code. The exception is SetCorsPreflightParameters, which returns
 * nothing. Getters use arrays as out-parameters; setters pass plain ints, longs, byte arrays or
 * addresses. The constants supply the values SetThirdPartyFlags, SetCorsMode and SetRedirectMode
 * expect.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpChannelInternal extends nsISupports {
	public static final String NS_IHTTPCHANNELINTERNAL_IID_STRING = "332d5f9c-991c-45e3-922f-99e6fe0deb60";
	public static final nsID NS_IHTTPCHANNELINTERNAL_IID = new nsID(NS_IHTTPCHANNELINTERNAL_IID_STRING);
	/**
	 * Equals SetCorsPreflightParameters's slot, the highest one used here.
	 */
	static final int LAST_METHOD_ID = 45;

	/**
	 * Flag value for SetThirdPartyFlags at slot 11.
	 */
	public static final int THIRD_PARTY_FORCE_ALLOW = 1;

	/**
	 * Codes for SetCorsMode (slot 38) and GetCorsMode (slot 37). For example,
	 * SetCorsMode(CORS_MODE_CORS) sends 2.
	 */
	public static final int CORS_MODE_SAME_ORIGIN = 0;
	public static final int CORS_MODE_NO_CORS = 1;
	public static final int CORS_MODE_CORS = 2;
	/**
	 * Codes for SetRedirectMode at slot 40. They reuse 0 to 2, so passing a CORS_MODE_* constant
	 * here is not caught.
	 */
	public static final int REDIRECT_MODE_FOLLOW = 0;
	public static final int REDIRECT_MODE_ERROR = 1;
	public static final int REDIRECT_MODE_MANUAL = 2;

public nsIHttpChannelInternal(int /*long*/ address) {
	super(address);
}

/**
 * The URI comes back through element 0 of the array. The setter at slot 4 takes a plain address
 * instead.
 */
public int /*long*/ GetDocumentURI(int /*long*/[] aDocumentURI) {
	return XPCOM.VtblCall(3, getAddress(), aDocumentURI);
}

public int /*long*/ SetDocumentURI(int /*long*/ aDocumentURI) {
	return XPCOM.VtblCall(4, getAddress(), aDocumentURI);
}

/**
 * Fills two separate out-arrays in one call, one for the major version and one for the minor
 * version.
 */
public int /*long*/ GetRequestVersion(int[] aMajorVersion, int[] aMinorVersion) {
	return XPCOM.VtblCall(5, getAddress(), aMajorVersion, aMinorVersion);
}

public int /*long*/ GetResponseVersion(int[] major, int[] minor) {
	return XPCOM.VtblCall(6, getAddress(), major, minor);
}

public int /*long*/ TakeAllSecurityMessages(int /*long*/ aSecurityInfoAsArray) {
	return XPCOM.VtblCall(7, getAddress(), aSecurityInfoAsArray);
}

/**
 * The bytes are passed exactly as given. Any encoding or terminator the native side needs must
 * already be in the array, and the same holds for SetupFallbackChannel.
 */
public int /*long*/ SetCookie(byte[] aCookieHeader) {
	return XPCOM.VtblCall(8, getAddress(), aCookieHeader);
}

public int /*long*/ SetupFallbackChannel(byte[] aFallbackKey) {
	return XPCOM.VtblCall(9, getAddress(), aFallbackKey);
}

/**
 * The flags are a bitfield-style int. THIRD_PARTY_FORCE_ALLOW is the only value defined here.
 */
public int /*long*/ GetThirdPartyFlags(int[] aThirdPartyFlags) {
	return XPCOM.VtblCall(10, getAddress(), aThirdPartyFlags);
}

public int /*long*/ SetThirdPartyFlags(int aThirdPartyFlags) {
	return XPCOM.VtblCall(11, getAddress(), aThirdPartyFlags);
}

public int /*long*/ GetForceAllowThirdPartyCookie(int[] aForceAllowThirdPartyCookie) {
	return XPCOM.VtblCall(12, getAddress(), aForceAllowThirdPartyCookie);
}

public int /*long*/ SetForceAllowThirdPartyCookie(int aForceAllowThirdPartyCookie) {
	return XPCOM.VtblCall(13, getAddress(), aForceAllowThirdPartyCookie);
}

public int /*long*/ GetCanceled(int[] aCanceled) {
	return XPCOM.VtblCall(14, getAddress(), aCanceled);
}

public int /*long*/ GetChannelIsForDownload(int[] aChannelIsForDownload) {
	return XPCOM.VtblCall(15, getAddress(), aChannelIsForDownload);
}

public int /*long*/ SetChannelIsForDownload(int aChannelIsForDownload) {
	return XPCOM.VtblCall(16, getAddress(), aChannelIsForDownload);
}

/**
 * The caller supplies the address that receives the result. The port getters below use int[]
 * instead.
 */
public int /*long*/ GetLocalAddress(int /*long*/ aLocalAddress) {
	return XPCOM.VtblCall(17, getAddress(), aLocalAddress);
}

public int /*long*/ GetLocalPort(int[] aLocalPort) {
	return XPCOM.VtblCall(18, getAddress(), aLocalPort);
}

public int /*long*/ GetRemoteAddress(int /*long*/ aRemoteAddress) {
	return XPCOM.VtblCall(19, getAddress(), aRemoteAddress);
}

public int /*long*/ GetRemotePort(int[] aRemotePort) {
	return XPCOM.VtblCall(20, getAddress(), aRemotePort);
}

public int /*long*/ SetCacheKeysRedirectChain(int /*long*/ cacheKeys) {
	return XPCOM.VtblCall(21, getAddress(), cacheKeys);
}

/**
 * The protocol name and listener are both raw addresses, passed in that order.
 */
public int /*long*/ HTTPUpgrade(int /*long*/ aProtocolName, int /*long*/ aListener) {
	return XPCOM.VtblCall(22, getAddress(), aProtocolName, aListener);
}

public int /*long*/ GetAllowSpdy(int[] aAllowSpdy) {
	return XPCOM.VtblCall(23, getAddress(), aAllowSpdy);
}

public int /*long*/ SetAllowSpdy(int aAllowSpdy) {
	return XPCOM.VtblCall(24, getAddress(), aAllowSpdy);
}

public int /*long*/ GetResponseTimeoutEnabled(int[] aResponseTimeoutEnabled) {
	return XPCOM.VtblCall(25, getAddress(), aResponseTimeoutEnabled);
}

public int /*long*/ SetResponseTimeoutEnabled(int aResponseTimeoutEnabled) {
	return XPCOM.VtblCall(26, getAddress(), aResponseTimeoutEnabled);
}

/**
 * Get and set pair at slots 27 and 28. The value goes through as an int with no range check.
 */
public int /*long*/ GetInitialRwin(int[] aInitialRwin) {
	return XPCOM.VtblCall(27, getAddress(), aInitialRwin);
}

public int /*long*/ SetInitialRwin(int aInitialRwin) {
	return XPCOM.VtblCall(28, getAddress(), aInitialRwin);
}

public int /*long*/ GetApiRedirectToURI(int /*long*/[] aApiRedirectToURI) {
	return XPCOM.VtblCall(29, getAddress(), aApiRedirectToURI);
}

public int /*long*/ GetAllowAltSvc(int[] aAllowAltSvc) {
	return XPCOM.VtblCall(30, getAddress(), aAllowAltSvc);
}

public int /*long*/ SetAllowAltSvc(int aAllowAltSvc) {
	return XPCOM.VtblCall(31, getAddress(), aAllowAltSvc);
}

/**
 * A long[] out-parameter, so the full 64-bit time value fits.
 */
public int /*long*/ GetLastModifiedTime(long[] time) {
	return XPCOM.VtblCall(32, getAddress(), time);
}

/**
 * Sends a 64-bit value through VtblCall's long overload at slot 33.
 */
public int /*long*/ ForceIntercepted(long aLastModifiedTime) {
	return XPCOM.VtblCall(33, getAddress(), aLastModifiedTime);
}

public int /*long*/ GetResponseSynthesized(int[] aResponseSynthesized) {
	return XPCOM.VtblCall(34, getAddress(), aResponseSynthesized);
}

public int /*long*/ GetCorsIncludeCredentials(int[] aCorsIncludeCredentials) {
	return XPCOM.VtblCall(35, getAddress(), aCorsIncludeCredentials);
}

public int /*long*/ SetCorsIncludeCredentials(int aCorsIncludeCredentials) {
	return XPCOM.VtblCall(36, getAddress(), aCorsIncludeCredentials);
}

public int /*long*/ GetCorsMode(int[] aCorsMode) {
	return XPCOM.VtblCall(37, getAddress(), aCorsMode);
}

public int /*long*/ SetCorsMode(int aCorsMode) {
	return XPCOM.VtblCall(38, getAddress(), aCorsMode);
}

public int /*long*/ GetRedirectMode(int[] aRedirectMode) {
	return XPCOM.VtblCall(39, getAddress(), aRedirectMode);
}

public int /*long*/ SetRedirectMode(int aRedirectMode) {
	return XPCOM.VtblCall(40, getAddress(), aRedirectMode);
}

/**
 * An array out-parameter, like GetDocumentURI and GetProxyURI.
 */
public int /*long*/ GetTopWindowURI(int /*long*/[] aTopWindowURI) {
	return XPCOM.VtblCall(41, getAddress(), aTopWindowURI);
}

/**
 * The get and set forms both pass raw addresses, at slots 42 and 43.
 */
public int /*long*/ GetNetworkInterfaceId(int /*long*/ aNetworkInterfaceId) {
	return XPCOM.VtblCall(42, getAddress(), aNetworkInterfaceId);
}

public int /*long*/ SetNetworkInterfaceId(int /*long*/ aNetworkInterfaceId) {
	return XPCOM.VtblCall(43, getAddress(), aNetworkInterfaceId);
}

public int /*long*/ GetProxyURI(int /*long*/[] aProxyURI) {
	return XPCOM.VtblCall(44, getAddress(), aProxyURI);
}

/**
 * Declared void, so the status code from slot 45 is discarded.
 */
public void SetCorsPreflightParameters(int /*long*/ unsafeHeaders) {
	XPCOM.VtblCall(45, getAddress(), unsafeHeaders);
}

}
