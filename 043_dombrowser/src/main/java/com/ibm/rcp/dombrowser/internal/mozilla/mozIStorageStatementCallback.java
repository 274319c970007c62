package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * mozIStorageStatementCallback
 *
 * An interface to ease the creation of a callback that will get the result of
 * an asynchronous statement execution.
 */
public class mozIStorageStatementCallback extends nsISupports {
	public static final String MOZISTORAGESTATEMENTCALLBACK_IID_STRING = "29383d00-d8c4-4ddd-9f8b-c2feb0f2fcfa"; //$NON-NLS-1$
	public static final nsID MOZISTORAGESTATEMENTCALLBACK_IID = new nsID(MOZISTORAGESTATEMENTCALLBACK_IID_STRING);

	/**
	 * Three slots follow nsISupports: HandleResult, HandleError, HandleCompletion.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	/**
	 * REASON_FINISHED - statement did not result in an error, and
	 *                     finished successfully
	 * REASON_CANCELED - statement was canceled
	 * REASON_ERROR    - an error occurred during execution
	 */
	public static final short REASON_FINISHED = 0;
	/**
	 * These constants are shorts because HandleCompletion takes a short.
	 */
	public static final short REASON_CANCELED = 1;
	public static final short REASON_ERROR = 2;

	/**
	 * @param address
	 */
	public mozIStorageStatementCallback(int address) {
		super(address);
	}

	/**
	 * This callback indicates more result data is available for reading.
	 * It can be called multiple times, or not at all.
	 *
	 * The implementer should not use the mozIStorageResultSet beyond the scope
	 * of this call.
	 *
	 * @param aResultSet (nsISupports of type in mozIStorageResultSet)
	 * @return
	 */
	public int HandleResult (int /*long*/ aResultSet) {
		// This may never be called, so do not use it to detect completion. Do not keep aResultSet
		// after the call returns.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aResultSet);
	}

	/**
	 * This callback indicates an error occurred during processing.
	 *
	 * @param aError (nsISupports of type in mozIStorageError)
	 * @return
	 */
	public int HandleError (int /*long*/ aError) {
		// aError is a mozIStorageError address; its GetResult uses that class's codes.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aError);
	}

	/**
	 * This callback indicates the statement has completed execution.
	 * This will only be called once.
	 *
	 * @param aReason - one of REASON_FINISHED, REASON_CANCELED, or REASON_ERROR
	 * @return
	 */
	public int HandleCompletion (short aReason) {
		// This is called once whatever the outcome. aReason is 0, 1 or 2.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aReason);
	}	
}
