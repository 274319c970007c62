/*
 * Wraps a native counter object with three getters on slots 3 to 5. Each passes a single result
 * handle, along with the wrapped address, to XPCOM.VtblCall and returns the status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCounter extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IDOMCOUNTER_IID_STRING = "31adb439-0055-402d-9b1d-d5ca94f3f55b"; //$NON-NLS-1$
	public static final nsID NS_IDOMCOUNTER_IID = new nsID(NS_IDOMCOUNTER_IID_STRING);

	public nsIDOMCounter(int /*long*/ address) {
		super(address);
	}
	
	public int GetIdentifier(int /*long*/ aIdentifier) {
		return XPCOM.VtblCall(3, getAddress(), aIdentifier);
	}
	
	public int GetListStyle(int /*long*/ aListStyle) {
		return XPCOM.VtblCall(4, getAddress(), aListStyle);
	}
	
	public int GetSeparator(int /*long*/ aSeparator) {
		return XPCOM.VtblCall(5, getAddress(), aSeparator);
	}
}
