package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * mozIStorageProgressHandler
 *
 * A progress handler provides a mechanism by which an application can
 * monitor, and potentially interrupt, a long running SQLite query.
 */
public class mozIStorageProgressHandler extends nsISupports {
	public static final String MOZISTORAGEPROGRESSHANDLER_IID_STRING = "a3a6fcd4-bf89-4208-a837-bf2a73afd30c"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEPROGRESSHANDLER_IID = new nsID(MOZISTORAGEPROGRESSHANDLER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	/**
	 * @param address
	 */
	public mozIStorageProgressHandler(int address) {
		super(address);
	}

	/**
	 * Invoked periodically during a long running query, with the database
	 * connection as its first argument.
	 * A non-zero return from an onProgress function will result in the
	 * SQLITE_INTERRUPT error code being returned by the query or update
	 * currently being executed.
	 * 
	 * @param aConnection (nsISupports of type in mozIStorageConnection)
	 * @param _retval
	 * @return
	 */
	public int OnProgress (int /*long*/ aConnection, int[] _retval) {
		// A nonzero _retval[0] aborts the running query with SQLITE_INTERRUPT, which is
		// mozIStorageError.INTERRUPT (9). Zero lets the query continue.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aConnection, _retval);
	}
}
