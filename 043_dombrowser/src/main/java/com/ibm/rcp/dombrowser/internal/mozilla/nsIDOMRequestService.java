/*
 * Forwards calls to a native DOM request service that creates request and cursor objects for a
 * window and reports success, errors and completion on them. Each method hands its slot (3 to 10),
 * the service address and its arguments to XPCOM.VtblCall and returns the native status code.
 * Requests and cursors created here come back as addresses in the out-arrays and are passed back
 * as raw addresses to the Fire methods.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMRequestService extends nsISupports {
	
	static final int LAST_METHOD_ID = 10;

	public static final String NS_IDOMREQUESTSERVICE_IID_STRING = "df58d5d6-4b02-4e4c-9b29-adbff06c6206";
	public static final nsID NS_IDOMREQUESTSERVICE_IID = new nsID(NS_IDOMREQUESTSERVICE_IID_STRING);
	
	public nsIDOMRequestService(int /*long*/ address) {
		super(address);
	}

	public int CreateRequest (int /*long*/ aWindow, int[] aRequest) {
		return XPCOM.VtblCall(3, getAddress(), aWindow, aRequest);
	}
	
	public int CreateCursor (int /*long*/ aWindow, int /*long*/ aCb, int[] aCursor) {
		return XPCOM.VtblCall(4, getAddress(), aWindow, aCb, aCursor);
	}

	public int FireSuccess (int /*long*/ request, int /*long*/ result) {
		return XPCOM.VtblCall(5, getAddress(), request, result);
	}
	
	public int FireError (int /*long*/ request, int /*long*/ error) {
		return XPCOM.VtblCall(6, getAddress(), request, error);
	}
	
	public int FireDetailedError (int /*long*/ request, int /*long*/ error) {
		return XPCOM.VtblCall(7, getAddress(), request, error);
	}
	
	/**
	 * The Async variants take the same arguments as FireSuccess and FireError and differ only in
	 * the slot they call.
	 */
	public int FireSuccessAsync (int /*long*/ request, int /*long*/ result) {
		return XPCOM.VtblCall(8, getAddress(), request, result);
	}
	
	public int FireErrorAsync (int /*long*/ request, int /*long*/ error) {
		return XPCOM.VtblCall(9, getAddress(), request, error);
	}
	
	public int FireDone (int /*long*/ cursor) {
		return XPCOM.VtblCall(10, getAddress(), cursor);
	}
}
