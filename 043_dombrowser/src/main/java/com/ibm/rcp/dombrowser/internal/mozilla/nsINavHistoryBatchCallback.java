/*
 * Wraps a native batch callback whose single method, RunBatched, sends a user-data value to vtable
 * slot 3 and returns the XPCOM.VtblCall result; LAST_METHOD_ID is therefore 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryBatchCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_INAVHISTORYBATCHCALLBACK_IID_STRING = "5a5a9154-95ac-4e3d-90df-558816297407";
	public static final nsID NS_INAVHISTORYBATCHCALLBACK_IID = new nsID(NS_INAVHISTORYBATCHCALLBACK_IID_STRING);

	public nsINavHistoryBatchCallback(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ RunBatched(int /*long*/ aUserData) {
		return XPCOM.VtblCall(3, getAddress(), aUserData);
	}
}
