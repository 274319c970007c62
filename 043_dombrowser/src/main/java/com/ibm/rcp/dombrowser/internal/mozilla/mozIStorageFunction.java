package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An interface to ease the creation of custom SQLite functions. Implementers
 * of this class can then have their function registered with a
 * connection via mozIStorageConnection.createFunction.
 */
public class mozIStorageFunction extends nsISupports {
	public static final String MOZISTORAGEFUNCTION_IID_STRING = "9ff02465-21cb-49f3-b975-7d5b38ceec73"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEFUNCTION_IID = new nsID(MOZISTORAGEFUNCTION_IID_STRING);

	/**
	 * The single slot, OnFunctionCall, is nsISupports plus 1.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	/**
	 * @param address
	 */
	public mozIStorageFunction(int address) {
		super(address);
	}

	/**
	 * This function will be called each time the function is called by a
	 * SQL statement.
	 * The implementer can access the arguments of the function via aFunctionArguments
	 * mozIStorageValueArray.
	 *
	 * @param aFunctionArguments
	 * @param _retval receives the result of the function
	 * @return
	 */
	public int OnFunctionCall(int aFunctionArguments, int /*long*/[] _retval) {
		// This runs on each SQL invocation. aFunctionArguments is a mozIStorageValueArray address,
		// and _retval[0] receives the result object.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aFunctionArguments, _retval);
	}	
}
