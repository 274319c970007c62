/*
 * Wraps a native object exposing two sub-request counters, each with a getter and a setter, plus
 * Flush, on vtable slots 3 to 7. Getters receive the count through the array argument and setters
 * pass it directly. Every call returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAssociatedContentSecurity extends nsISupports {

	/** @method flags=dual */
	public nsIAssociatedContentSecurity(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int GetCountSubRequestsBrokenSecurity(int /*long*/ [] aCountSubRequestsBrokenSecurity) {
		return XPCOM.VtblCall(3, getAddress(), aCountSubRequestsBrokenSecurity);
	}

	/** @method flags=dual */
	public int SetCountSubRequestsBrokenSecurity(int /*long*/ aCountSubRequestsBrokenSecurity) {
		return XPCOM.VtblCall(4, getAddress(), aCountSubRequestsBrokenSecurity);
	}

	/** @method flags=dual */
	public int GetCountSubRequestsNoSecurity(int /*long*/ [] aCountSubRequestsNoSecurity) {
		return XPCOM.VtblCall(5, getAddress(), aCountSubRequestsNoSecurity);
	}

	/** @method flags=dual */
	public int SetCountSubRequestsNoSecurity(int /*long*/ aCountSubRequestsNoSecurity) {
		return XPCOM.VtblCall(6, getAddress(), aCountSubRequestsNoSecurity);
	}

	/** @method flags=dual */
	public int Flush() {
		return XPCOM.VtblCall(7, getAddress());
	}

	/**
	 * Highest slot used, so a subclass would start at 8.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_IASSOCIATEDCONTENTSECURITY_IID_STRING = "a8285dae-f125-454f-9d1b-089e3f01b2c4";
	public static final nsID NS_IASSOCIATEDCONTENTSECURITY_IID = new nsID(NS_IASSOCIATEDCONTENTSECURITY_IID_STRING);

}
