package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Twenty methods fill slots 3 to 22. LAST_METHOD_ID must equal the final slot.
 */
public class nsIPermissionManager extends nsISupports {
	static final int LAST_METHOD_ID = 22;
	public static final String NS_IPERMISSIONMANAGER_IID_STRING = "a15cd7ef-f7a0-43d2-be86-8bf488dc760b";
	public static final nsID NS_IPERMISSIONMANAGER_IID = new nsID(NS_IPERMISSIONMANAGER_IID_STRING);

	/**
	 * The first four values are for aPermission and the last three for aExpireType. Both groups
	 * start at 0, so a bare value does not show which group it belongs to.
	 */
	public static final int UNKNOWN_ACTION = 0, ALLOW_ACTION = 1, DENY_ACTION = 2, PROMPT_ACTION = 3, EXPIRE_NEVER = 0,
			EXPIRE_SESSION = 1, EXPIRE_TIME = 2;

	public nsIPermissionManager(int /*long*/ address) {
		super(address);
	}

	/* void add (in nsIURI aURI, in string aType, in unsigned long aPermission, in unsigned long aExpireType, in long long aExpireTime); */
	public int Add(int /*long*/ aURI, byte[] aType, int aPermission, int aExpireType,
			long aExpireTime) {
		// aType stands in for the IDL's C string and is expected to end in a zero byte.
		// aExpireTime is 64-bit and passed as a Java long.
		return XPCOM.VtblCall(3, getAddress(), aURI, aType, aPermission, aExpireType, aExpireTime);
	}

	/* void addFromPrincipal (in nsIPrincipal principal, in string type, in unsigned long permission, in unsigned long expireType, in long long expireTime); */
	public int AddFromPrincipal(int /*long*/ principal, byte[] type, int permission, int expireType,
			long expireTime) {
		return XPCOM.VtblCall(4, getAddress(), principal, type, permission, expireType, expireTime);
	}

	/* void remove (in AUTF8String host, in string type); */
	public int Remove(int /*long*/ host, byte[] type) {
		// Unlike Add, the first argument here is the address of a native UTF-8 string holding a
		// host, not a URI.
		return XPCOM.VtblCall(5, getAddress(), host, type);
	}

	/* void removeFromPrincipal (in nsIPrincipal principal, in string type); */
	public int RemoveFromPrincipal(int /*long*/ principal, byte[] type) {
		return XPCOM.VtblCall(6, getAddress(), principal, type);
	}

	/* void removePermission ([const] in nsIPermission perm); */
	public int RemovePermission(int /*long*/ perm) {
		return XPCOM.VtblCall(7, getAddress(), perm);
	}

	/* void removeAll (); */
	public int RemoveAll() {
		return XPCOM.VtblCall(8, getAddress());
	}

	/* void removeAllSince (in long long since); */
	public int RemoveAllSince(long since) {
		// since is 64-bit and passed as a Java long.
		return XPCOM.VtblCall(9, getAddress(), since);
	}

	/* unsigned long testPermission (in nsIURI aURI, in string aType); */
	public int TestPermission(int /*long*/ aURI, byte[] aType, int[] _retval) {
		// The permission value lands in _retval[0]. Compare it against the *_ACTION constants
		// above.
		return XPCOM.VtblCall(10, getAddress(), aURI, aType, _retval);
	}

	/* unsigned long testPermissionFromPrincipal (in nsIPrincipal aPrincipal, in string aType); */
	public int TestPermissionFromPrincipal(int /*long*/ aPrincipal, byte[] aType, int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aPrincipal, aType, _retval);
	}

	/* unsigned long testPermissionFromWindow (in mozIDOMWindowProxy aWindow, in string aType); */
	public int TestPermissionFromWindow(int /*long*/ aWindow, byte[] aType, int[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), aWindow, aType, _retval);
	}

	/* unsigned long testExactPermission (in nsIURI aURI, in string aType); */
	public int TestExactPermission(int /*long*/ aURI, byte[] aType, int[] _retval) {
		// The exact variants use slots 13 to 15 and share their argument shape with the non-exact
		// slots 10 to 12. A wrong index would still match the Java signature, so check slot
		// numbers against the IDL order.
		return XPCOM.VtblCall(13, getAddress(), aURI, aType, _retval);
	}

	/* unsigned long testExactPermissionFromPrincipal (in nsIPrincipal aPrincipal, in string aType); */
	public int TestExactPermissionFromPrincipal(int /*long*/ aPrincipal, byte[] aType, int[] _retval) {
		return XPCOM.VtblCall(14, getAddress(), aPrincipal, aType, _retval);
	}

	/* unsigned long testExactPermanentPermission (in nsIPrincipal aPrincipal, in string aType); */
	public int TestExactPermanentPermission(int /*long*/ aPrincipal, byte[] aType, int[] _retval) {
		return XPCOM.VtblCall(15, getAddress(), aPrincipal, aType, _retval);
	}

	/* nsIPermission getPermissionObject (in nsIPrincipal principal, in string type, in boolean exactHost); */
	public int GetPermissionObject(int /*long*/ principal, byte[] type, int exactHost, int /*long*/[] _retval) {
		// exactHost is an IDL boolean passed as int. The nsIPermission arrives in _retval[0] with
		// a reference the caller must Release.
		return XPCOM.VtblCall(16, getAddress(), principal, type, exactHost, _retval);
	}

	/* [noscript] void addrefAppId (in uint32_t appId); */
	public int AddrefAppId(int appId) {
		return XPCOM.VtblCall(17, getAddress(), appId);
	}

	/* [noscript] void releaseAppId (in uint32_t appId); */
	public int ReleaseAppId(int appId) {
		return XPCOM.VtblCall(18, getAddress(), appId);
	}

	/* readonly attribute nsISimpleEnumerator enumerator; */
	public int GetEnumerator(int /*long*/[] aEnumerator) {
		return XPCOM.VtblCall(19, getAddress(), aEnumerator);
	}

	/* void removePermissionsWithAttributes (in jsval aAttrs); */
	public int RemovePermissionsWithAttributes(int /*long*/ aAttrs) {
		return XPCOM.VtblCall(20, getAddress(), aAttrs);
	}

	/* void updateExpireTime (in nsIPrincipal principal, in string type, in boolean exactHost, in long long expireTime, in long long modificationTime); */
	public int UpdateExpireTime(int /*long*/ principal, byte[] type, int exactHost,
			long expireTime, long modificationTime) {
		// exactHost is passed as int. Both times are 64-bit Java longs.
		return XPCOM.VtblCall(21, getAddress(), principal, type, exactHost, expireTime, modificationTime);
	}

	/* void refreshPermission (); */
	public int RefreshPermission() {
		return XPCOM.VtblCall(22, getAddress());
	}
}
