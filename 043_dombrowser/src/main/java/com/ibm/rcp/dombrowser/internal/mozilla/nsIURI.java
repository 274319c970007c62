/*
 * Wraps a native URI object by address and maps its getters, setters, comparisons and clones to
 * slots 3 to 35 of XPCOM.VtblCall, in declaration order. Where a getter has a setter, the two sit
 * on adjacent slots with the getter on the lower one. Parts such as spec, host and path travel as
 * a single raw argument, while ports, comparison answers and clones come back through one-element
 * holders. Nothing is cached, so every call reaches the native object afresh.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURI extends nsISupports {

	static final int LAST_METHOD_ID = 35;
	public static final String NS_IURI_IID_STRING = "92073a54-6d78-4f30-913a-b871813208c6"; //$NON-NLS-1$
	public static final nsID NS_IURI_IID = new nsID(NS_IURI_IID_STRING);

	/**
	 * Takes a long, so an address wider than 32 bits can reach the nsISupports constructor.
	 */
	public nsIURI(long address) {
		super(address);
	}
	
	public int GetSpec(int aSpec) {
		return XPCOM.VtblCall(3, getAddress(), aSpec);
	}
	
	public int SetSpec(int aSpec) {
		return XPCOM.VtblCall(4, getAddress(), aSpec);
	}
	
	/**
	 * Takes a long where most getters here take an int, and has no matching setter.
	 */
	public int GetPrePath(long aPrePath) {
		return XPCOM.VtblCall(5, getAddress(), aPrePath);
	}
	
	public int GetScheme(int aScheme) {
		return XPCOM.VtblCall(6, getAddress(), aScheme);
	}
	
	public int SetScheme(int aScheme) {
		return XPCOM.VtblCall(7, getAddress(), aScheme);
	}
	
	public int GetUserPass(int aUserPass) {
		return XPCOM.VtblCall(8, getAddress(), aUserPass);
	}
	
	public int SetUserPass(int aUserPass) {
		return XPCOM.VtblCall(9, getAddress(), aUserPass);
	}
	
	public int GetUsername(int aUsername) {
		return XPCOM.VtblCall(10, getAddress(), aUsername);
	}
	
	public int SetUsername(int aUsername) {
		return XPCOM.VtblCall(11, getAddress(), aUsername);
	}
	
	public int GetPassword(int aPassword) {
		return XPCOM.VtblCall(12, getAddress(), aPassword);
	}
	
	public int SetPassword(int aPassword) {
		return XPCOM.VtblCall(13, getAddress(), aPassword);
	}
	
	public int GetHostPort(int aHostPort) {
		return XPCOM.VtblCall(14, getAddress(), aHostPort);
	}
	
	public int SetHostPort(int aHostPort) {
		return XPCOM.VtblCall(15, getAddress(), aHostPort);
	}
	
	public int GetHost(int aHost) {
		return XPCOM.VtblCall(16, getAddress(), aHost);
	}
	
	public int SetHost(int aHost) {
		return XPCOM.VtblCall(17, getAddress(), aHost);
	}
	
	/**
	 * The port comes back in aPort[0], while SetPort takes the value directly.
	 */
	public int GetPort(int[] aPort) {
		return XPCOM.VtblCall(18, getAddress(), aPort);
	}
	
	public int SetPort(int aPort) {
		return XPCOM.VtblCall(19, getAddress(), aPort);
	}
	
	public int GetPath(long aPath) {
		return XPCOM.VtblCall(20, getAddress(), aPath);
	}
	
	public int SetPath(int aPath) {
		return XPCOM.VtblCall(21, getAddress(), aPath);
	}
	
	/**
	 * The comparison answer lands in _retval[0]; EqualsExceptRef at slot 32 follows the same
	 * pattern.
	 */
	public int Equals(int other, int[] _retval) {
		return XPCOM.VtblCall(22, getAddress(), other, _retval);
	}
	
	/**
	 * The scheme is passed as the byte array itself; no encoding or terminator is added here.
	 */
	public int SchemeIs(byte[] scheme, int[] _retval) {
		return XPCOM.VtblCall(23, getAddress(), scheme, _retval);
	}
	
	public int Clone(int[] _retval) {
		return XPCOM.VtblCall(24, getAddress(), _retval);
	}
	
	/**
	 * Both relativePath and _retval are raw int arguments, not holders, unlike Clone.
	 */
	public int Resolve(int relativePath, int _retval) {
		return XPCOM.VtblCall(25, getAddress(), relativePath, _retval);
	}
	
	public int GetAsciiSpec(int aAsciiSpec) {
		return XPCOM.VtblCall(26, getAddress(), aAsciiSpec);
	}
	
	public int GetAsciiHostPort(int aAsciiHostPort) {
		return XPCOM.VtblCall(27, getAddress(), aAsciiHostPort);
	}
	
	public int GetAsciiHost(int aAsciiHost) {
		return XPCOM.VtblCall(28, getAddress(), aAsciiHost);
	}
	
	public int GetOriginCharset(int aOriginCharset) {
		return XPCOM.VtblCall(29, getAddress(), aOriginCharset);
	}
	
	public int GetRef(int aRef) {
		return XPCOM.VtblCall(30, getAddress(), aRef);
	}
	
	public int SetRef(int aRef) {
		return XPCOM.VtblCall(31, getAddress(), aRef);
	}
	
	public int EqualsExceptRef(int other, int[] _retval) {
		return XPCOM.VtblCall(32, getAddress(), other, _retval);
	}
	
	public int CloneIgnoringRef(int[] _retval) {
		return XPCOM.VtblCall(33, getAddress(), _retval);
	}
	
	/**
	 * Takes a plain int for _retval, unlike CloneIgnoringRef just above, which fills a one-element
	 * holder.
	 */
	public int GetSpecIgnoringRef(int _retval) {
		return XPCOM.VtblCall(34, getAddress(), _retval);
	}
	
	public int GetHasRef(int[] aHasRef) {
		return XPCOM.VtblCall(35, getAddress(), aHasRef);
	}

}
