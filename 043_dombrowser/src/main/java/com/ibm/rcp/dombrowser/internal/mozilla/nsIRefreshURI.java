/*
 * Controls page refresh on a native object through vtable slots 3 to 8. It schedules a refresh of
 * a URI after a delay, sets one up from an HTTP channel or header, cancels pending timers and asks
 * whether one is pending. Each method forwards the stored address and its arguments to
 * XPCOM.VtblCall and returns the status code. GetRefreshPending reports through aPending[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRefreshURI extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_IREFRESHURI_IID_STRING = "a5e61a3c-51bd-45be-ac0c-e87b71860656"; //$NON-NLS-1$
	public static final nsID NS_IREFRESHURI_IID = new nsID(NS_IREFRESHURI_IID_STRING);

	public nsIRefreshURI(int address) {
		super(address);
	}

	public int RefreshURI(int aURI, int aBaseURI, int aSecondsToWait, int aRepeat) {
		return XPCOM.VtblCall(3, getAddress(), aURI, aBaseURI, aSecondsToWait, aRepeat);
	}

	/**
	 * Unlike RefreshURI this takes no base URI, so the URI is followed directly by the delay and
	 * the repeat flag.
	 */
	public int ForceRefreshURI(int aURI, int aSecondsToWait, int aRepeat) {
		return XPCOM.VtblCall(4, getAddress(), aURI, aSecondsToWait, aRepeat);
	}

	public int SetupRefreshURI(int /* nsIHttpChannel */aHttpChannel) {
		return XPCOM.VtblCall(5, getAddress(), aHttpChannel);
	}

	public int SetupRefreshURIFromHeader(int aBaseURI, int /* nsIHttpChannel */aHttpChannel, int aHeader) {
		return XPCOM.VtblCall(6, getAddress(), aBaseURI, aHttpChannel, aHeader);
	}

	public int CancelRefreshURITimers() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int GetRefreshPending(int[] aPending) {
		return XPCOM.VtblCall(8, getAddress(), aPending);
	}
}
