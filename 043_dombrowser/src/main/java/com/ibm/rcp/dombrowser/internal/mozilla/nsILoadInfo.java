/*
 * Wraps a native load-info object held by address and forwards every accessor to XPCOM.VtblCall,
 * one fixed slot per method from 3 up to 42. Getters take one-element arrays as out-parameters:
 * int[] for most values and long[] for the three window IDs. Setters pass the value itself. The
 * constants let callers decode the number GetSecurityFlags yields: single-bit modes, a two-bit
 * cookie field and small ordered tainting levels.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoadInfo extends nsISupports {

	/**
	 * Must match the last slot used, MaybeIncreaseTainting at 42. A subclass numbers its slots
	 * after this value, as nsILocalFileWin starts at 69 after nsILocalFile's 68.
	 */
	static final int LAST_METHOD_ID = 42;
	public static final nsID NS_ILOADINFO_IID = new nsID(
			"ddc65bf9-2f60-41ab-b22a-4f1ae9efcd36");
	public static final String NS_ILOADINFO_IID_STRING = "ddc65bf9-2f60-41ab-b22a-4f1ae9efcd36"; //$NON-NLS-1$

	/**
	 * Bits 0 to 4 (values 1, 2, 4, 8, 16) each name one data-inheritance mode; SEC_NORMAL is the
	 * value with none of them set.
	 */
	public static final int SEC_NORMAL = 0;
	public static final int SEC_REQUIRE_SAME_ORIGIN_DATA_INHERITS = 1 << 0;
	public static final int SEC_REQUIRE_SAME_ORIGIN_DATA_IS_BLOCKED = 1 << 1;
	public static final int SEC_ALLOW_CROSS_ORIGIN_DATA_INHERITS = 1 << 2;
	public static final int SEC_ALLOW_CROSS_ORIGIN_DATA_IS_NULL = 1 << 3;
	public static final int SEC_REQUIRE_CORS_DATA_INHERITS = 1 << 4;
	/**
	 * Cookie policy is a two-bit field in bits 5 and 6, not independent flags: DEFAULT 0, INCLUDE
	 * 32, SAME_ORIGIN 64, OMIT 96. Extract it with flags & SEC_COOKIES_OMIT and compare for
	 * equality, because a flags value of 96 also passes (flags & SEC_COOKIES_INCLUDE) != 0. A
	 * single-bit test would therefore misread OMIT as INCLUDE.
	 */
	public static final int SEC_COOKIES_DEFAULT = 0;
	public static final int SEC_COOKIES_INCLUDE = 1 << 5;
	public static final int SEC_COOKIES_SAME_ORIGIN = 1 << 6;
	public static final int SEC_COOKIES_OMIT = (1 << 5) | (1 << 6);
	/**
	 * The remaining single-bit flags run from bit 7 (128) to bit 11 (2048), above the cookie
	 * field, so they never overlap it.
	 */
	public static final int SEC_FORCE_INHERIT_PRINCIPAL = 1 << 7;
	public static final int SEC_SANDBOXED = 1 << 8;
	public static final int SEC_ABOUT_BLANK_INHERITS = 1 << 9;
	public static final int SEC_ALLOW_CHROME = 1 << 10;
	public static final int SEC_DONT_FOLLOW_REDIRECTS = 1 << 11;
	/**
	 * These are sequential levels, not bit positions: OR-ing CORS and OPAQUE gives 3, which names
	 * no level.
	 */
	public static final int TAINTING_BASIC = 0;
	public static final int TAINTING_CORS = 1;
	public static final int TAINTING_OPAQUE = 2;

	public nsILoadInfo(int address) {
		super(address);
	}

	public int GetLoadingPrincipal(int[] aLoadingPrincipal) {
		return XPCOM.VtblCall(3, getAddress(), aLoadingPrincipal);
	}

	/**
	 * Unlike the Get methods, this call and the other argument-less ones pass only the object
	 * address, so anything it yields comes back through the int result alone.
	 */
	public int BinaryLoadingPrincipal() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int GetTriggeringPrincipal(int[] aTriggeringPrincipal) {
		return XPCOM.VtblCall(5, getAddress(), aTriggeringPrincipal);
	}

	public int BinaryTriggeringPrincipal() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int GetLoadingDocument(int[] aLoadingDocument) {
		return XPCOM.VtblCall(7, getAddress(), aLoadingDocument);
	}

	public int BinaryLoadingNode() {
		return XPCOM.VtblCall(8, getAddress());
	}

	/**
	 * The flags word written here can be split with the SEC_ constants above, for example flags &
	 * SEC_COOKIES_OMIT for the cookie policy.
	 */
	public int GetSecurityFlags(int[] aSecurityFlags) {
		return XPCOM.VtblCall(9, getAddress(), aSecurityFlags);
	}

	public int GetSecurityMode(int[] aSecurityMode) {
		return XPCOM.VtblCall(10, getAddress(), aSecurityMode);
	}

	public int GetIsInThirdPartyContext(int[] aIsInThirdPartyContext) {
		return XPCOM.VtblCall(11, getAddress(), aIsInThirdPartyContext);
	}

	public int GetCookiePolicy(int[] aCookiePolicy) {
		return XPCOM.VtblCall(12, getAddress(), aCookiePolicy);
	}

	public int GetForceInheritPrincipal(int[] aForceInheritPrincipal) {
		return XPCOM.VtblCall(13, getAddress(), aForceInheritPrincipal);
	}

	public int GetLoadingSandboxed(int[] aLoadingSandboxed) {
		return XPCOM.VtblCall(14, getAddress(), aLoadingSandboxed);
	}

	public int GetAboutBlankInherits(int[] aAboutBlankInherits) {
		return XPCOM.VtblCall(15, getAddress(), aAboutBlankInherits);
	}

	public int GetAllowChrome(int[] aAllowChrome) {
		return XPCOM.VtblCall(16, getAddress(), aAllowChrome);
	}

	public int GetDontFollowRedirects(int[] aDontFollowRedirects) {
		return XPCOM.VtblCall(17, getAddress(), aDontFollowRedirects);
	}

	public int GetExternalContentPolicyType(int[] aExternalContentPolicyType) {
		return XPCOM.VtblCall(18, getAddress(), aExternalContentPolicyType);
	}

	public int InternalContentPolicyType() {
		return XPCOM.VtblCall(19, getAddress());
	}

	public int GetUpgradeInsecureRequests(int[] aUpgradeInsecureRequests) {
		return XPCOM.VtblCall(20, getAddress(), aUpgradeInsecureRequests);
	}

	/**
	 * Window IDs are 64-bit, hence the long[] out-parameter here and in the next two methods
	 * instead of the int[] used elsewhere.
	 */
	public int GetInnerWindowID(long[] aInnerWindowID) {
		return XPCOM.VtblCall(21, getAddress(), aInnerWindowID);
	}

	public int GetOuterWindowID(long[] aOuterWindowID) {
		return XPCOM.VtblCall(22, getAddress(), aOuterWindowID);
	}

	public int GetParentOuterWindowID(long[] aParentOuterWindowID) {
		return XPCOM.VtblCall(23, getAddress(), aParentOuterWindowID);
	}

	public int GetOriginAttributes(int[] aOriginAttributes) {
		return XPCOM.VtblCall(24, getAddress(), aOriginAttributes);
	}

	/**
	 * Passes the value itself rather than an array; the Binary get/set pair at slots 26 and 27 has
	 * the same shape as this pair.
	 */
	public int SetOriginAttributes(int aOriginAttributes) {
		return XPCOM.VtblCall(25, getAddress(), aOriginAttributes);
	}

	public int BinaryGetOriginAttributes(int[] aOriginAttributes) {
		return XPCOM.VtblCall(26, getAddress(), aOriginAttributes);
	}

	public int BinarySetOriginAttributes(int aOriginAttributes) {
		return XPCOM.VtblCall(27, getAddress(), aOriginAttributes);
	}

	public int GetEnforceSecurity(int[] aEnforceSecurity) {
		return XPCOM.VtblCall(28, getAddress(), aEnforceSecurity);
	}

	public int SetEnforceSecurity(int aEnforceSecurity) {
		return XPCOM.VtblCall(29, getAddress(), aEnforceSecurity);
	}

	public int GetInitialSecurityCheckDone(int[] aInitialSecurityCheckDone) {
		return XPCOM.VtblCall(30, getAddress(), aInitialSecurityCheckDone);
	}

	public int SetInitialSecurityCheckDone(int aInitialSecurityCheckDone) {
		return XPCOM.VtblCall(31, getAddress(), aInitialSecurityCheckDone);
	}

	public int AppendRedirectedPrincipal(int aPrincipal, int aDontAddself) {
		return XPCOM.VtblCall(32, getAddress(), aPrincipal, aDontAddself);
	}

	public int GetRedirectChainIncludingInternalRedirects(int[] aRedirectChainIncludingInternalRedirects) {
		return XPCOM.VtblCall(33, getAddress(), aRedirectChainIncludingInternalRedirects);
	}

	public int BinaryRedirectChainIncludingInternalRedirects(int[] aRedirectChainIncludingInternalRedirects) {
		return XPCOM.VtblCall(34, getAddress(), aRedirectChainIncludingInternalRedirects);
	}

	public int GetRedirectChain(int[] aRedirectChain) {
		return XPCOM.VtblCall(35, getAddress(), aRedirectChain);
	}

	public int BinaryRedirectChain(int[] aRedirectChain) {
		return XPCOM.VtblCall(36, getAddress(), aRedirectChain);
	}

	public void SetCorsPreflightInfo(int unsafeHeaders, int forcePreflight) {
		XPCOM.VtblCall(37, getAddress(), unsafeHeaders, forcePreflight);
	}

	public int CorsUnsafeHeaders(int[] corsUnsafeHeaders) {
		return XPCOM.VtblCall(38, getAddress(), corsUnsafeHeaders);
	}

	public int GetForcePreflight(int[] aForcePreflight) {
		return XPCOM.VtblCall(39, getAddress(), aForcePreflight);
	}

	public int GetIsPreflight(int[] aIsPreflight) {
		return XPCOM.VtblCall(40, getAddress(), aIsPreflight);
	}

	public int GetTainting(int[] aTainting) {
		return XPCOM.VtblCall(41, getAddress(), aTainting);
	}

	public int MaybeIncreaseTainting(int aTainting) {
		return XPCOM.VtblCall(42, getAddress(), aTainting);
	}
}
