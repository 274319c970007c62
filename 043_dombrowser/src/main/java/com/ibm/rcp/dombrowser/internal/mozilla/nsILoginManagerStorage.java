package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsILoginManagerStorage pointer. Slots run from nsISupports.LAST_METHOD_ID + 1 to
 * + 15 in declaration order, so inserting or reordering a method shifts every later slot.
 */
public class nsILoginManagerStorage extends nsISupports {
	public static final String NS_ILOGINMANAGERSTORAGE_IID_STRING = "5df81a93-25e6-4b45-a696-089479e15c7d";
	public static final nsID NS_ILOGINMANAGERSTORAGE_IID = new nsID(NS_ILOGINMANAGERSTORAGE_IID_STRING);
	/**
	 * Fifteen slots, one per method below, including the two attribute getters at the end.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 15;
	
	public nsILoginManagerStorage(int /*long*/ address) {
		super(address);
	}
	
	// void initialize(out AUTF8StringRef aTelemetryStr) = 0;
	public int Initialize(int /*long*/[] aTelemetryStr) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aTelemetryStr);
	}
	
	// void terminate([ptr, optional] out nsISupports aTimeoutTimer) = 0;
	public int Terminate(int /*long*/[] aTimeoutTimer) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aTimeoutTimer);
	}
	
	// void addLogin(in nsILoginInfo aLogin) = 0;
	public int AddLogin(int /*long*/ aLogin) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aLogin);
	}
	
	// void removeLogin(in nsILoginInfo aLogin) = 0;
	public int RemoveLogin(int /*long*/ aLogin) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aLogin);
	}
	
	// void modifyLogin(in nsILoginInfo aOldLogin, in nsISupports aNewLogin) = 0;
	public int ModifyLogin(int /*long*/ aOldLogin, int /*long*/ aNewLogin) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aOldLogin, aNewLogin);
	}
	
	// void removeAllLogins() = 0;
	public int RemoveAllLogins() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
	}
	
	// void getAllLogins([optional] out unsigned long count, [retval, array, size_is(count)] out nsILoginInfo logins) = 0;
	public int GetAllLogins(int /*long*/[] count, int /*long*/[] logins) {
		// Both arrays are out parameters. count[0] receives the number of entries and logins[0]
		// the address of the native array.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), count, logins);
	}
	
	// void searchLogins([optional] out unsigned long count, in nsIPropertyBag matchData, [retval, array, size_is(count)] out nsILoginInfo logins) = 0;
	public int SearchLogins(int /*long*/[] count, int /*long*/ matchData, int /*long*/[] logins) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), count, matchData, logins);
	}

	// void getAllDisabledHosts([optional] out unsigned long count, [retval, array,
	// size_is(count)] out wstring hosts) = 0;
	public int GetAllDisabledHosts(int[] count, int[] hosts) {
		// This follows the same count-then-array pattern as GetAllLogins, with hosts[0] receiving
		// an array of wide strings.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), count, hosts);
	}

	// bool getLoginSavingEnabled(in wstring aHost) = 0;
	public int GetLoginSavingEnabled(int /*long*/ aHost, int /*long*/[] _retval) {
		// The boolean answer is written into _retval[0], and the returned int is only the call
		// status.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aHost, _retval);
	}

	// void setLoginSavingEnabled(in wstring aHost, in boolean isEnabled) = 0;
	public int SetLoginSavingEnabled(int /*long*/ aHost, int /*long*/ isEnabled) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aHost, isEnabled);
	}

	// void findLogins([optional] out unsigned long count, in wstring aOrigin, in wstring aFormSubmitURL, in wstring aHttpRealm, [retval, array, size_is(count)] out nsILoginInfo logins) = 0;
	public int FindLogins(int /*long*/[] count, int /*long*/ aOrigin, int /*long*/ aFormSubmitURL, int /*long*/ aHttpRealm, int /*long*/[] logins) {
		// count[0] and logins[0] receive the matches in the same shape as GetAllLogins. The three
		// strings narrow the search together.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), count, aOrigin, aFormSubmitURL, aHttpRealm, logins);
	}

	// void countLogins(in wstring aOrigin, in wstring aFormSubmitURL, in wstring aHttpRealm, out unsigned long count) = 0;
	public int CountLogins(int /*long*/ aOrigin, int /*long*/ aFormSubmitURL, int /*long*/ aHttpRealm, int /*long*/[] _retval) {
		// Unlike FindLogins, only the number of matches comes back, in _retval[0], and no array is
		// returned.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aOrigin, aFormSubmitURL, aHttpRealm, _retval);
	}

	// readonly attribute boolean uiBusy;
	public int GetUiBusy(int /*long*/[] aUiBusy) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aUiBusy);
	}

	// readonly attribute boolean isLoggedIn;
	public int GetIsLoggedIn(int /*long*/[] aIsLoggedIn) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aIsLoggedIn);
	}
}
