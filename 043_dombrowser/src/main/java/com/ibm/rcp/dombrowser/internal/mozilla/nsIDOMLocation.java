/*
 * Wraps a native location object, with paired get and set calls for each URL part at slots 3 to
 * 18. Origin lookup, reload, replace, assign and string conversion follow at slots 19 to 24. Every
 * URL part is passed as a plain int in both directions, so no part's value is returned in a Java
 * array; callers get back only the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMLocation extends nsISupports
{
	static final int LAST_METHOD_ID = 24;

	public nsIDOMLocation(int address) {
		super(address);
	}

	public int GetHash(int aHash) {
		return XPCOM.VtblCall(3, getAddress(), aHash);
	}

	public int SetHash(int aHash) {
		return XPCOM.VtblCall(4, getAddress(), aHash);
	}

	public int GetHost(int aHost) {
		return XPCOM.VtblCall(5, getAddress(), aHost);
	}

	public int SetHost(int aHost) {
		return XPCOM.VtblCall(6, getAddress(), aHost);
	}

	/**
	 * GetHostname and SetHostname reuse the parameter name aHost but target their own slots 7 and
	 * 8, separate from host at 5 and 6.
	 */
	public int GetHostname(int aHost) {
		return XPCOM.VtblCall(7, getAddress(), aHost);
	}

	public int SetHostname(int aHost) {
		return XPCOM.VtblCall(8, getAddress(), aHost);
	}

	public int GetHref(int aHref) {
		return XPCOM.VtblCall(9, getAddress(), aHref);
	}

	public int SetHref(int aHref) {
		return XPCOM.VtblCall(10, getAddress(), aHref);
	}

	public int GetPathname(int aPathname) {
		return XPCOM.VtblCall(11, getAddress(), aPathname);
	}

	public int SetPathname(int aPathname) {
		return XPCOM.VtblCall(12, getAddress(), aPathname);
	}

	public int GetPort(int aPort) {
		return XPCOM.VtblCall(13, getAddress(), aPort);
	}

	public int SetPort(int aPort) {
		return XPCOM.VtblCall(14, getAddress(), aPort);
	}

	public int GetProtocol(int aProtocol) {
		return XPCOM.VtblCall(15, getAddress(), aProtocol);
	}

	public int SetProtocol(int aProtocol) {
		return XPCOM.VtblCall(16, getAddress(), aProtocol);
	}

	public int GetSearch(int aSearch) {
		return XPCOM.VtblCall(17, getAddress(), aSearch);
	}

	public int SetSearch(int aSearch) {
		return XPCOM.VtblCall(18, getAddress(), aSearch);
	}

	public int GetOrigin(int aOrigin) {
		return XPCOM.VtblCall(19, getAddress(), aOrigin);
	}
	
	/**
	 * forceget is passed through unchanged as an int at slot 20, the only argument besides the
	 * address.
	 */
	public int Reload(int forceget) {
		return XPCOM.VtblCall(20, getAddress(), forceget);
	}
	
	public int Replace(int url) {
		return XPCOM.VtblCall(21, getAddress(), url);
	}
	
	public int Assign(int url) {
		return XPCOM.VtblCall(22, getAddress(), url);
	}

	public int ToString(int _retval) {
		return XPCOM.VtblCall(23, getAddress(), _retval);
	}

	/**
	 * ValueOf returns its result through an int[] out-array, unlike ToString, which takes a plain
	 * int.
	 */
	public int ValueOf(int[] _retval) {
		return XPCOM.VtblCall(24, getAddress(), _retval);
	}

	public static final String NS_IDOMLOCATION_IID_STRING = "79de76e5-994e-4f6b-81aa-42d9adb6e67e";
	public static final nsID NS_IDOMLOCATION_IID = new nsID(NS_IDOMLOCATION_IID_STRING);
	
}
