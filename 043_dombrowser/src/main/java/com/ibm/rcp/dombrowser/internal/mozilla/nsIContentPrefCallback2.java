/*
 * Wraps a native callback with three notifications at vtable slots 3 to 5, each forwarded through
 * XPCOM.VtblCall with the stored address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPrefCallback2 extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_ICONTENTPREFCALLBACK2_IID_STRING = "1a12cf41-79e8-4d0f-9899-2f7b27c5d9a1"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTPREFCALLBACK2_IID = new nsID(NS_ICONTENTPREFCALLBACK2_IID_STRING);
	
	/**
	 * Short codes of the same type as the reason parameter of HandleCompletion.
	 */
	public static final short COMPLETE_OK = 0;
	public static final short COMPLETE_ERROR = 1;
	
	public nsIContentPrefCallback2(int /*long*/ address) {
		super(address);
	}
	public int HandleResult(int /*long*/ pref) {
		return XPCOM.VtblCall(3, getAddress(), pref);
	}
	public int HandleError(int /*long*/ error) {
		return XPCOM.VtblCall(4, getAddress(), error);
	}
	/**
	 * reason reaches the native side as a short, so only values within the short range can be
	 * sent.
	 */
	public int HandleCompletion(short reason) {
		return XPCOM.VtblCall(5, getAddress(), reason);
	}
}
