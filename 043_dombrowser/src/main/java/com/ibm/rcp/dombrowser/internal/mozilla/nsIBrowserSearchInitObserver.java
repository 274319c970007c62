/*
 * Wraps a native observer pointer so Java can call its single method, OnInitComplete, at the first
 * vtable slot after nsISupports, passing aScope through unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBrowserSearchInitObserver extends nsISupports {
	public static final String NS_IBROWSERSEARCHINITOBSERVER_IID_STRING = "02256156-16e4-47f1-9979-76ff98ceb590"; //$NON-NLS-1$
	static final public nsID NS_IBROWSERSEARCHINITOBSERVER_IID = new nsID(NS_IBROWSERSEARCHINITOBSERVER_IID_STRING);

	static final int LAST_METHOD_ID	= nsISupports.LAST_METHOD_ID + 1;

	public nsIBrowserSearchInitObserver(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ OnInitComplete(int /*long*/ aScope) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aScope);
	}
}
