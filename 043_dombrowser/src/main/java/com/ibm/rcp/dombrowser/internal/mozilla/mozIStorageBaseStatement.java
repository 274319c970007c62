package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The interface that should be implemented by both synchronous and async
 * statements.
 */
public class mozIStorageBaseStatement extends mozIStorageBindingParams {
	/**
	 * IID of the native interface whose slot layout the calls below assume. A pointer obtained
	 * under another IID cannot use these slot numbers.
	 */
	public static final String MOZISTORAGEBASESTATEMENT_IID_STRING = "16ca67aa-1325-43e2-aac7-859afd1590b2"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEBASESTATEMENT_IID = new nsID(MOZISTORAGEBASESTATEMENT_IID_STRING);

	/**
	 * Sixteen slots follow the binding-params slots, so this class ends 22 + 16 = 38 slots past
	 * nsISupports. mozIStorageStatement counts on from here, so adding or removing a method here
	 * shifts every slot in that class.
	 */
	static final int LAST_METHOD_ID = mozIStorageBindingParams.LAST_METHOD_ID + 16;

	/**
	 * The statement is invalid and must not be executed again.
	 */
	public static final int MOZ_STORAGE_STATEMENT_INVALID = 0;
	
	/**
	 * The statement is ready for execution.
	 */
	public static final int MOZ_STORAGE_STATEMENT_READY = 1;

	/**
	 * The statement is executing (i.e. has one or more pending operations
	 * outstanding) and is not ready for additional requests.
	 */
	public static final int MOZ_STORAGE_STATEMENT_EXECUTING = 2;


	/**
	 * @param address
	 */
	public mozIStorageBaseStatement(int address) {
		// address is the native interface pointer; every call below passes it as the receiver.
		super(address);
	}
	
	/**
	 * Finalize the statement (i.e. release any resources and transactions
	 * associated with the statement). The statement is not required to be
	 * finalized when done, but it's an excellent place to do so.
	 */
	public int Finalize () {
		// Like every method here, the native result code comes back as the return value and is
		// never thrown, so callers must check it.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 1, getAddress());
	}

	/**
	 * Bind a UTF-8 string to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindUTF8StringParameter (int aIndex, int aValue) {
		// aValue is the address of a native UTF-8 string, not Java data. aIndex counts from 0, as
		// in mozIStorageStatement.GetParameterName.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 2, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a UTF-16 string to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindStringParameter (int aIndex, int aValue) {
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 3, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a double to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindDoubleParameter (int aIndex, double aValue) {
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 4, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind an int32_t to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindInt32Parameter (int aIndex, int aValue) {
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 5, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind an int64_t to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindInt64Parameter (int aIndex, long aValue) {
		// aValue travels as a Java long, the full 64 bits of an int64_t.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 6, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a null value to a bound parameter by index.
	 * 
	 * @param aIndex
	 * @return
	 */
	public int BindNullParameter (int aIndex) {
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 7, getAddress(), aIndex);
	}

	/**
	 * Bind a blob, represented as a byte array, by index. The length of the
	 * array should be passed in aSize.
	 * NOTE: Use BindAdoptedBlobParameter if you don't want the data to be
	 * copied to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @param aSize
	 * @return
	 */
	public int BindBlobParameter (int aIndex, int aValue, int aSize) {
		// aSize must be the byte count at aValue. The data is copied, so the caller keeps
		// ownership of aValue.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 8, getAddress(), aIndex, aValue, aSize);
	}

	/**
	 * Bind a blob, represented as a string, by index. This is to be used for
	 * binary strings, not binary data represented by unicode strings.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindStringAsBlobParameter (int aIndex, int aValue) {
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 9, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a blob, represented as a UTF-8 string, by index. These parameters
	 * are typically used for binary data represented by unicode strings, which
	 * are more efficiently stored as UTF-8 instead of UTF-16, such as SVG
	 * strings.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindUTF8StringAsBlobParameter (int aIndex, int aValue) {
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 10, getAddress(), aIndex, aValue);
	}

	/**
	 * Same as BindBlobParameter, but the memory will be adopted by the
	 * mozIStorageStatement when the call is made. We will free() the memory
	 * using the NS_Free implementation when we are finished.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @param aSize
	 * @return
	 */
	public int BindAdoptedBlobParameter (int aIndex, int aValue, int aSize){
		// Ownership of aValue passes to the statement on this call, so the caller must not free or
		// reuse it afterwards.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 11, getAddress(), aIndex, aValue, aSize);
	}

	/**
	 * Binds an mozIStorageBindingParams to the statement. The parameters bound by the
	 * binding parameters object must exist in the statement, or an
	 * exception will be thrown when execution occurs.
	 * 
	 * @param aParameters
	 * @return
	 */
	public int BindParameters (int aParameters) {
		// Every name bound in aParameters must exist in the statement, or execution fails later
		// rather than here.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 12, getAddress(), aParameters);
	}

	/**
	 * Returns a mozIStorageBindingParamsArray that might be bound to this
	 * statement in order to execute it multiple times.
	 * 
	 * @param aParameters receives the new mozIStorageBindingParamsArray
	 * @return
	 */
	public int NewBindingParamsArray (int [] aParameters) {
		// aParameters[0] receives the new array. Fill it through NewBindingParams and AddParams,
		// then pass it to BindParameters.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 13, getAddress(), aParameters);
	}

	/**
	 * Executes the statement asynchronously. You must use Finalize later to
	 * clean up the statement. aCallback can be null.
	 * 
	 * @param aCallback (nsISupports of type in mozIStorageStatementCallback)
	 * @param _retval receives the mozIStoragePendingStatement
	 * @return
	 */
	public int ExecuteAsync (int /*long*/ aCallback, int[] _retval) {
		// aCallback may be 0. _retval[0] receives the pending statement, whose Cancel can halt
		// execution. Finalize is still required afterwards.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 14, getAddress(), aCallback, _retval);
	}

	/**
	 * Gets the current state of the statement. See the MOZ_STORAGE_STATEMENT_*
	 * constants for possible return values.
	 * 
	 * @param _retval
	 * @return
	 */
	public int GetState (int[] _retval) {
		// _retval[0] receives 0, 1 or 2, matching the MOZ_STORAGE_STATEMENT_* constants.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 15, getAddress(), _retval);
	}

	/**
	 * Returns the LIKE expression string in "aValue" with aEscapeChar
	 * escaped for use in a LIKE clause.
	 * 
	 * @param aValue
	 * @param aEscapeChar
	 * @param _retval receives the escaped string
	 * @return
	 */
	public int EscapeStringForLIKE (int aValue, /*char*/ char aEscapeChar, int /*long*/ _retval) {
		// Unlike the other out values, _retval is a plain address, so the caller supplies the
		// native string that receives the escaped text.
		return XPCOM.VtblCall(mozIStorageBindingParams.LAST_METHOD_ID + 16, getAddress(), aValue, aEscapeChar, _retval);
	}	
}
