/*
 * Extends nsIDOMEventTarget with a request object's calls on slots 16 to 22: state, result and
 * error getters, plus get/set pairs for the success and error handlers. Every method hands the
 * wrapped address and its argument to XPCOM.VtblCall and returns the status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDOMRequest extends nsIDOMEventTarget {

	static final int LAST_METHOD_ID = 22;

	public static final String NS_IDOMDOMREQUEST_IID_STRING = "e39da69e-2232-4e49-9856-b8a4a6210336"; //$NON-NLS-1$
	public static final nsID NS_IDOMDOMREQUEST_IID = new nsID(NS_IDOMDOMREQUEST_IID_STRING);

	public nsIDOMDOMRequest(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * Takes a single handle for the state, while the other getters fill an array.
	 */
	public int GetReadyState(int /*long*/ aReadyState) {
		return XPCOM.VtblCall(16, getAddress(), aReadyState);
	}
	
	public int GetResult(int /*long*/[] aResult) {
		return XPCOM.VtblCall(17, getAddress(), aResult);
	}
	
	public int GetError(int /*long*/[] aError) {
		return XPCOM.VtblCall(18, getAddress(), aError);
	}
	
	public int GetOnsuccess(int /*long*/[] aOnsuccess) {
		return XPCOM.VtblCall(19, getAddress(), aOnsuccess);
	}
	
	public int SetOnsuccess(int /*long*/ aOnsuccess) {
		return XPCOM.VtblCall(20, getAddress(), aOnsuccess);
	}
	
	public int GetOnerror(int /*long*/[] aOnerror) {
		return XPCOM.VtblCall(21, getAddress(), aOnerror);
	}
	
	public int SetOnerror(int /*long*/  aOnerror) {
		return XPCOM.VtblCall(22, getAddress(), aOnerror);
	}
}
