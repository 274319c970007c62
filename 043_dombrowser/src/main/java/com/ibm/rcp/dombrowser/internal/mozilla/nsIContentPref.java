/*
 * Wraps a native content-preference object: each getter calls the native vtable at slots 3 to 5
 * through XPCOM.VtblCall with the stored address, and returns that call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPref extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_ICONTENTPREF_IID_STRING = "9f24948d-24b5-4b1b-b554-7dbd58c1d792"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTPREF_IID = new nsID(NS_ICONTENTPREF_IID_STRING);

	public nsIContentPref(int /*long*/ address) {
		super(address);
	}
	public int GetDomain(int /*long*/ domain) {
		return XPCOM.VtblCall(3, getAddress(), domain);
	}
	public int GetName(int /*long*/ name) {
		return XPCOM.VtblCall(4, getAddress(), name);
	}
	/**
	 * Unlike the domain and name getters, value is an array, which is passed for the native side
	 * to write into.
	 */
	public int GetValue(int /*long*/[] value) {
		return XPCOM.VtblCall(5, getAddress(), value);
	}
}
