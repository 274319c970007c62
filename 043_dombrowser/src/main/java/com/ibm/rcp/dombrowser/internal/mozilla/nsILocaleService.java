/*
 * Wraps a native locale service, forwarding each of five calls to XPCOM.VtblCall at slots 3 to 7.
 * Most return a locale through a one-element int[] out-parameter; GetLocaleComponentForUserAgent
 * instead passes a single int handle.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocaleService extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final nsID NS_ILOCALESERVICE_IID = new nsID(
			"c2edc848-4219-4440-abbf-98119882c83f"); //$NON-NLS-1$
	public static final String NS_ILOCALESERVICE_IID_STRING = "c2edc848-4219-4440-abbf-98119882c83f"; //$NON-NLS-1$

	public nsILocaleService(int address) {
		super(address);
	}

	public int NewLocale(int locale, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), locale, result);
	}

	public int GetSystemLocale(int[] result) {
		return XPCOM.VtblCall(4, getAddress(), result);
	}

	public int GetApplicationLocale(int[] result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	/**
	 * The tag is passed as raw bytes, so any encoding or terminator is up to the caller.
	 */
	public int GetLocaleFromAcceptLanguage(byte [] curtag, int[] result) {
		return XPCOM.VtblCall(6, getAddress(), curtag, result);
	}

	public int GetLocaleComponentForUserAgent(int userAgent) {
		return XPCOM.VtblCall(7, getAddress(), userAgent);
	}
}
