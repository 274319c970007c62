package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoginManager extends nsISupports {

	/**
	 * Own slots run from 3 to 17; each wrapper's number must match the native order.
	 */
	static final int LAST_METHOD_ID = 17;
	
	public static final nsID NS_ILOGINMANAGER_IID = new nsID(
			"38c7f6af-7df9-49c7-b558-2776b24e6cc1"); //$NON-NLS-1$
	public static final String NS_ILOGINMANAGER_IID_STRING = "38c7f6af-7df9-49c7-b558-2776b24e6cc1"; //$NON-NLS-1$

	public nsILoginManager(int address) {
		super(address);
	}
	
	/**
	 * The promise pointer lands in element 0.
	 */
	public int GetInitializationPromise(int[] aInitializationPromise) {
		return XPCOM.VtblCall(3, getAddress(), aInitializationPromise);
	}
	
	/*
	 * void addLogin(in nsILoginInfo aLogin);
	 */
	public int AddLogin(long aLogin) {
		return XPCOM.VtblCall(4, getAddress(), aLogin);
	}
	
	/*
	 * void removeLogin(in nsILoginInfo aLogin);
	 */
	public int RemoveLogin(int aLogin) {
		return XPCOM.VtblCall(5, getAddress(), aLogin);
	}
	
	/*
	 * void modifyLogin(in nsILoginInfo aOldLogin, in nsISupports aNewLoginData);
	 */
	public int ModifyLogin(int oldLogin, int newLogin) {
		return XPCOM.VtblCall(6, getAddress(), oldLogin, newLogin);
	}
	
	/*
	 * void removeAllLogins();
	 */
	public int RemoveAllLogins() {
		return XPCOM.VtblCall(7, getAddress());
	}
	
	/*
	 * nsILoginInfo[] getAllLogins([optional] out unsigned long count);
	 */
	public int GetAllLogins(int[] aCount, int[] aRetval) {
		// aCount[0] receives the number of entries and aRetval[0] the native array address, so the
		// count bounds any read of that array.
		return XPCOM.VtblCall(8, getAddress(), aCount, aRetval);
	}
	
	/**
	 * Same shape as GetAllLogins: count first, then the array address.
	 */
	public int GetAllDisabledHosts(int[] aCount, int[] aRetval) {
		return XPCOM.VtblCall(9, getAddress(), aCount, aRetval);
	}
	
	/**
	 * aHost is a native string address; the boolean comes back in aRetval[0].
	 */
	public int GetLoginSavingEnabled(int aHost, int[] aRetval) {
		return XPCOM.VtblCall(10, getAddress(), aHost, aRetval);
	}
	
	/**
	 * isEnabled is a boolean passed as an int.
	 */
	public int SetLoginSavingEnabled(int aHost, int isEnabled) {
		return XPCOM.VtblCall(11, getAddress(), aHost, isEnabled);
	}
	
	/*
	 * nsILoginInfo[] findLogins([optional] out unsigned long count,
	 * in AString aHostname, in AString aActionURL,
	 * in AString aHttpRealm);
	 */
	public int FindLogins(int[] aCount,
			int hostname, int actionURL, int httpRealm, int[] aRetval) {
		// The out-count comes before the three search strings, following the declared order.
		return XPCOM.VtblCall(12, getAddress(), aCount, hostname, actionURL,
				httpRealm, aRetval);
	}
	
	/*
	 * unsigned long countLogins(in AString aHostname, in AString aActionURL,
	 * in AString aHttpRealm);
	 */
	public int CountLogins(int aHostname, int aActionURL,
			int aHttpRealm, int[] aRetval) {
		return XPCOM.VtblCall(13, getAddress(), aHostname, aActionURL, aHttpRealm, aRetval);
	}
	
	/*
	 * void autoCompleteSearchAsync(in AString aSearchString,
	 * in nsILoginInfo aPreviousMatch,
	 * in nsILoginInfo aFormLogin,
	 * in nsIAutoCompleteObserver aObserver);
	 */
	public int AutoCompleteSearchAsync(int aSearchString,
			int aPreviousMatch, int aFormLogin, int aObserver) {
		return XPCOM.VtblCall(14, getAddress(), aSearchString, aPreviousMatch,
				aFormLogin, aObserver);
	}
	
	/*
	 * nsILoginInfo[] searchLogins(out unsigned long count,
	 * in nsIPropertyBag matchData);
	 */
	public int SearchLogins(int[] aCount, int matchData, int[] aRetval) {
		// matchData is a native property bag pointer; count and array come back as in
		// GetAllLogins.
		return XPCOM.VtblCall(15, getAddress(), aCount, matchData, aRetval);
	}
	
	/*
	 * readonly attribute boolean uiBusy;
	 */
	public int GetUiBusy(int[] aUiBusy) {
		return XPCOM.VtblCall(16, getAddress(), aUiBusy);
	}
	
	/*
	 * readonly attribute boolean isLoggedIn;
	 */
	public int GetIsLoggedIn(int[] aIsLoggedIn) {
		return XPCOM.VtblCall(17, getAddress(), aIsLoggedIn);
	}	
}
