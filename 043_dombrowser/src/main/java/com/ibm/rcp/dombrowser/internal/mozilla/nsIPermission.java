package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Read-only accessors in slots 3 to 7, followed by two match tests in slots 8 and 9.
 */
public class nsIPermission extends nsISupports {
	static final int LAST_METHOD_ID = 9;
	public static final String NS_IPERMISSION_IID_STRING = "bb409a51-2371-4fea-9dc9-b7286a458b8c";
	public static final nsID NS_IPERMISSION_IID = new nsID(NS_IPERMISSION_IID_STRING);

	public nsIPermission(int /*long*/ address) {
		super(address);
	}

	/* readonly attribute nsIPrincipal principal; */
	public int GetPrincipal(int /*long*/[] aPrincipal) {
		return XPCOM.VtblCall(3, getAddress(), aPrincipal);
	}

	/* readonly attribute string type; */
	public int GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(4, getAddress(), aType);
	}

	/* readonly attribute unsigned long capability; */
	public int GetCapability(int[] aCapability) {
		return XPCOM.VtblCall(5, getAddress(), aCapability);
	}

	/* readonly attribute unsigned long expireType; */
	public int GetExpireType(int[] aExpireType) {
		return XPCOM.VtblCall(6, getAddress(), aExpireType);
	}

	/* readonly attribute PRInt64 expireTime; */
	public int GetExpireTime(long[] aExpireTime) {
		// expireTime is a 64-bit PRInt64, so its out slot is a long[] rather than an int[].
		return XPCOM.VtblCall(7, getAddress(), aExpireTime);
	}

	/* boolean matches (in nsIPermission perm, in boolean ignoreSessionPermissions); */
	public int Matches(int /*long*/ perm, int ignoreSessionPermissions, int[] _retval) {
		// ignoreSessionPermissions is an IDL boolean passed as int: 0 for false, non-zero for
		// true. The result lands in _retval[0].
		return XPCOM.VtblCall(8, getAddress(), perm, ignoreSessionPermissions, _retval);
	}

	/* boolean matchesURI (in nsIURI URI, in boolean ignoreSessionPermissions); */
	public int MatchesURI(int /*long*/ URI, int ignoreSessionPermissions, int[] _retval) {
		// Same argument shape as Matches, but takes a URI address instead of a permission.
		return XPCOM.VtblCall(9, getAddress(), URI, ignoreSessionPermissions, _retval);
	}
}
