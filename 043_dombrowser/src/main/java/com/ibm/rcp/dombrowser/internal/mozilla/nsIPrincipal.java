/*
 * Wraps a native principal object so Java code can call its methods by vtable slot: each method
 * passes getAddress() and its arguments to XPCOM.VtblCall and returns the native status code
 * unchanged. The slots run without gaps from 5 to 29, after the slots taken by the parent
 * interfaces. Output values come back in element 0 of the array the caller passes in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrincipal extends nsISerializable {

	/**
	 * Highest vtable slot this class uses, so a subclass that adds methods would start at slot 30.
	 */
	static final int LAST_METHOD_ID = 29;
	public static final String NS_IPRINCIPAL_IID_STRING = "a083acd0-1ebf-4585-85ab-08cfdd9c96bd"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRINCIPAL_IID = new nsID(NS_IPRINCIPAL_IID_STRING);

	/**
	 * These are the values GetAppStatus can place in its short array, running from not installed
	 * (0) to certified (3).
	 */
	public static final short APP_STATUS_NOT_INSTALLED = 0;
	public static final short APP_STATUS_INSTALLED = 1;
	public static final short APP_STATUS_PRIVILEGED = 2;
	public static final short APP_STATUS_CERTIFIED = 3;

	public nsIPrincipal(final int address) {
		super(address);
	}


	/**
	 * The comparison answer lands in result[0]; the returned int only reports whether the native
	 * call itself succeeded.
	 */
	public int Equals(final int other, final int[] result) {
		return XPCOM.VtblCall(5, getAddress(), other, result);
	}

	public int EqualsConsideringDomain(final int other, final int[] result) {
		return XPCOM.VtblCall(6, getAddress(), other, result);
	}

	public int GetHashValue(final int[] result) {
		return XPCOM.VtblCall(7, getAddress(), result);
	}

	public int GetURI(final int[] result) {
		return XPCOM.VtblCall(8, getAddress(), result);
	}

	public int GetDomain(final int[] result) {
		return XPCOM.VtblCall(9, getAddress(), result);
	}

	public int SetDomain(final int domain) {
		return XPCOM.VtblCall(10, getAddress(), domain);
	}

	public int Subsumes(final int other, final int[] result) {
		return XPCOM.VtblCall(11, getAddress(), other, result);
	}

	public int SubsumesConsideringDomain(final int other, final int[] result) {
		return XPCOM.VtblCall(12, getAddress(), other, result);
	}

	public int CheckMayLoad(final int uri, final int value, final int flags) {
		return XPCOM.VtblCall(13, getAddress(), uri, value, flags);
	}

	public int GetCsp(final int[] result) {
		return XPCOM.VtblCall(14, getAddress(), result);
	}

	public int SetCsp(final int csp) {
		return XPCOM.VtblCall(15, getAddress(), csp);
	}

	/**
	 * Unlike the int[] getters, the string getters from here through GetBaseDomain pass the
	 * address of a string object supplied by the caller. The caller must create that object before
	 * the call and read it afterwards.
	 */
	public int GetCspJSON(final int json) {
		return XPCOM.VtblCall(16, getAddress(), json);
	}

	public int GetJarPrefix(final int prefix) {
		return XPCOM.VtblCall(17, getAddress(), prefix);
	}

	public int GetOriginAttributes(final int[] result) {
		return XPCOM.VtblCall(18, getAddress(), result);
	}

	public int GetOrigin(final int origin) {
		return XPCOM.VtblCall(19, getAddress(), origin);
	}

	public int GetOriginNoSuffix(final int origin) {
		return XPCOM.VtblCall(20, getAddress(), origin);
	}

	public int GetOriginSuffix(final int suffix) {
		return XPCOM.VtblCall(21, getAddress(), suffix);
	}

	public int GetBaseDomain(final int domain) {
		return XPCOM.VtblCall(22, getAddress(), domain);
	}

	/**
	 * This getter uses a short array because the status is one of the 16-bit APP_STATUS values
	 * declared above.
	 */
	public int GetAppStatus(final short[] status) {
		return XPCOM.VtblCall(23, getAddress(), status);
	}

	public int GetAppId(final int[] result) {
		return XPCOM.VtblCall(24, getAddress(), result);
	}

	public int GetUserContextId(final int[] result) {
		return XPCOM.VtblCall(25, getAddress(), result);
	}

	public int GetIsInBrowserElement(final int[] result) {
		return XPCOM.VtblCall(26, getAddress(), result);
	}

	public int GetUnknownAppId(final int[] result) {
		return XPCOM.VtblCall(27, getAddress(), result);
	}

	public int GetIsNullPrincipal(final int[] result) {
		return XPCOM.VtblCall(28, getAddress(), result);
	}

	/**
	 * This call takes no output argument, so the returned status code is the only result the
	 * caller gets.
	 */
	public int IsOnCSSUnprefixingWhitelist() {
		return XPCOM.VtblCall(29, getAddress());
	}
}
