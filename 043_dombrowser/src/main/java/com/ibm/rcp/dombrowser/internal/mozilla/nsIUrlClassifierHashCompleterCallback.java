/*
 * Wraps a native hash-completer callback with two methods on slots 3 and 4: one reports each
 * completed hash, and the other reports completion with an error code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierHashCompleterCallback extends nsISupports {
	static final int LAST_METHOD_ID = 4;


	public static final String NS_IURLCLASSIFIERHASHCOMPLETERCALLBACK_IID_STRING = "da16de40-df26-414d-bde7-c4faf4504868"; //$NON-NLS-1$

	public static final nsID NS_IURLCLASSIFIERHASHCOMPLETERCALLBACK_IID = 
		new nsID(NS_IURLCLASSIFIERHASHCOMPLETERCALLBACK_IID_STRING);

	public nsIUrlClassifierHashCompleterCallback(int /*long*/ address) {
		super(address);
	}

	/**
	 * aChunkId is passed by value, while the hash and table name are native string addresses.
	 */
	public int Completion(/*ACString*/ int /*long*/ aCompleteHash, /*ACString*/ int /*long*/ aTableName, int aChunkId) {
		return XPCOM.VtblCall(3, getAddress(), aCompleteHash, aTableName, aChunkId);
	}

	/**
	 * aErrorCode is a plain int result value passed to the native callback.
	 */
	public int CompletionFinished(int aErrorCode) {
		return XPCOM.VtblCall(4, getAddress(), aErrorCode);
	}
}
