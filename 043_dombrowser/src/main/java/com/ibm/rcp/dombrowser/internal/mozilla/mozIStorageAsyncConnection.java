/*
 * Java wrapper for a native asynchronous storage connection with methods at slots 3 through 13.
 * Closing, cloning and running statements take an int callback, and SQL text and function names
 * are passed as ints. Created statements and pending handles come back through int arrays, and
 * each method returns the int result of XPCOM.VtblCall unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageAsyncConnection extends nsISupports {

	/**
	 * 8bfd34d5-4ddf-4e4b-89dd-9b14f33534c6
	 */
	public static final String MOZISTORAGEASYNCCONNECTION_IID_STRING = "8bfd34d5-4ddf-4e4b-89dd-9b14f33534c6"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEASYNCCONNECTION_IID = new nsID(MOZISTORAGEASYNCCONNECTION_IID_STRING);

	/**
	 * Last slot, used by RemoveProgressHandler.
	 */
	static final int LAST_METHOD_ID = 13;
	
	public mozIStorageAsyncConnection(final int address) {
		super(address);
	}

	public int AsyncClose(final int aCallback) {
		return XPCOM.VtblCall(3, getAddress(), aCallback);
	}

	/**
	 * aReadOnly is passed as an int, not a Java boolean.
	 */
	public int AsyncClone(final int aReadOnly, final int aCallback) {
		return XPCOM.VtblCall(4, getAddress(), aReadOnly, aCallback);
	}

	public int GetDatabaseFile(final int[] aDatabaseFile) {
		return XPCOM.VtblCall(5, getAddress(), aDatabaseFile);
	}

	public int CreateAsyncStatement(final int aSQLStatement, final int[] rAsyncStatement) {
		return XPCOM.VtblCall(6, getAddress(), aSQLStatement, rAsyncStatement);
	}

	/**
	 * aNumStatements travels with aStatements as a separate count, and the pending statement comes
	 * back through the trailing array.
	 */
	public int ExecuteAsync(final int aStatements, final int aNumStatements, final int aCallback, final int[] aPendingStatement) {
		return XPCOM.VtblCall(7, getAddress(), aStatements, aNumStatements, aCallback, aPendingStatement);
	}

	public int ExecuteSimpleSQLAsync(final int aSQLStatement, final int aCallback, final int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aSQLStatement, aCallback, _retval);
	}

	/**
	 * CreateFunction and CreateAggregateFunction share one signature and differ only in slot, 9
	 * versus 10, so swapping the index would reach the other native method with no Java-side
	 * error.
	 */
	public int CreateFunction(final int aFunctionName, final int aNumArguments, final int aFunction) {
		return XPCOM.VtblCall(9, getAddress(), aFunctionName, aNumArguments, aFunction);
	}

	public int CreateAggregateFunction(final int aFunctionName, final int aNumArguments, final int aFunction) {
		return XPCOM.VtblCall(10, getAddress(), aFunctionName, aNumArguments, aFunction);
	}

	public int RemoveFunction(final int aFunctionName) {
		return XPCOM.VtblCall(11, getAddress(), aFunctionName);
	}

	/**
	 * Both progress-handler methods end with a _retval array.
	 */
	public int SetProgressHandler(final int aGranularity, final int aHandler, final int[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), aGranularity, aHandler, _retval);
	}

	public int RemoveProgressHandler(final int[] _retval) {
		return XPCOM.VtblCall(13, getAddress(), _retval);
	}
}
