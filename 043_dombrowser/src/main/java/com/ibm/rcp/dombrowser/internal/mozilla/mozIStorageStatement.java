package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * mozIStorageStatement is a SQLite implementation of a sql statement. This class
 * allows for precompilation of a statement, and provides several methods for
 * stepping through the results of a statement.
 */

public class mozIStorageStatement extends mozIStorageBaseStatement {
	public static final String MOZISTORAGESTATEMENT_IID_STRING = "5f567c35-6c32-4140-828c-683ea49cfd3a"; //$NON-NLS-1$
	public static final nsID MOZISTORAGESTATEMENT_IID = new nsID(MOZISTORAGESTATEMENT_IID_STRING);

	/**
	 * Twenty-five slots follow the base statement, so this class ends 22 + 16 + 25 = 63 slots past
	 * nsISupports.
	 */
	static final int LAST_METHOD_ID = mozIStorageBaseStatement.LAST_METHOD_ID + 25;

	/**
	 * Types that are possible.
	 * These values mirror those of the SQLite library.
	 */
	public static final int VALUE_TYPE_NULL = 0;
	/**
	 * GetTypeOfIndex reports these codes, which run from 0 to 4.
	 */
	public static final int VALUE_TYPE_INTEGER = 1;
	public static final int VALUE_TYPE_FLOAT = 2;
	public static final int VALUE_TYPE_TEXT = 3;
	public static final int VALUE_TYPE_BLOB = 4;

	/**
	 * @param address
	 */
	public mozIStorageStatement(int address) {
		super(address);
	}

	/**
	 * Creates a copy of this statement.
	 *
	 * @return mozIStorageStatement
	 */
	public int Clone (int[] _retval) {
		// _retval[0] receives the copy.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 1, getAddress(), _retval);
	}

	/**
	 * Returns the number of bound parameters in the statement. This will be
	 * 0 if there are none.
	 *
	 * @return unsigned long
	 */
	public int GetParameterCount (int[] aParameterCount) {
		// aParameterCount[0] receives the count, which is 0 when there are none.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 2, getAddress(), aParameterCount);
	}

	/**
	 * Returns the name of a bound parameter.  For instance, 'SELECT * FROM table
	 * WHERE id = :msg;' has :msg as the name for the last parameter and would
	 * return ":msg" for index 0 (being the first parameter).
	 *
	 * @param aParameterIndex
	 * @return String
	 */
	public int GetParameterName (int aParameterIndex, int /*String*/ _retval) {
		// _retval is the address of a native string that this call fills. The name includes the
		// colon.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 3, getAddress(), aParameterIndex, _retval);
	}

	/**
	 * Returns the index of a named parameter.  For instance, 'SELECT * FROM table
	 * WHERE id = :msg;' has :msg as the name for the last parameter and would
	 * return 0 for ":msg".  The name should include the leading colon (:) to
	 * prevent any ambiguity.
	 *
	 * @param aParamName
	 * @return unsigned long
	 */
	public int GetParameterIndex (/*String*/ int aParamName, int[] _retval) {
		// The name must include the colon, unlike the names given to
		// mozIStorageBindingParams.BindByName.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 4, getAddress(), aParamName, _retval);
	}

	/**
	 * Returns the number of columns in the result. If an SQL statement returns
	 * no results, such as with a CREATE TABLE statement, then this value will be
	 * 0.
	 *
	 * @return unsigned long
	 */
	public int GetColumnCount (int[] aResultCount) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 5, getAddress(), aResultCount);
	}

	/**
	 * Returns the name assigned to a result column.
	 *
	 * @param aColumnIndex
	 * @return String
	 */
	public int GetColumnName (int aColumnIndex, int /*long*/ _retval) {
		// _retval is the address of a native string that this call fills.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 6, getAddress(), aColumnIndex, _retval);
	}

	/**
	 * Returns the index of an assigned result column.
	 *
	 * @param aColumnName
	 * @return unsigned long
	 */
	public int GetColumnIndex (/*String*/ int aColumnName, int[] _retval) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 7, getAddress(), aColumnName, _retval);
	}

	/**
	 * Returns the declared type for a result column. If the result is an
	 * expression or subquery or a database that was compiled without the
	 * SQLITE_ENABLE_COLUMN_METADATA preprocessor macro defined, then an
	 * NS_ERROR_NOT_AVAILABLE exception will be thrown instead.
	 *
	 * @param aColumnIndex
	 * @return ACString
	 */
	public int GetColumnDecltype (int aColumnIndex, int /*long*/ _retval) {
		// For expression or subquery columns, NS_ERROR_NOT_AVAILABLE arrives as the return value.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 8, getAddress(), aColumnIndex, _retval);
	}

	/**
	 * Resets the statement. Also resets parameter bindings.
	 *
	 * @return void
	 */
	public int Reset () {
		// This also clears bindings, so rebind before the next execution. It also ends any shared
		// data handed out by the getters below.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 9, getAddress());
	}

	/**
	 * Executes the compiled SQL statement.
	 *
	 * @return
	 */
	public int Execute() {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 10, getAddress());
	}

	/**
	 * Step through the result rows of the prepared statement.
	 *
	 * @return boolean, whether a row is available
	 * @throws NS_ERROR_FAILURE if there is a result error
	 */
	public int ExecuteStep (int[] _retval) {
		// _retval[0] is nonzero while a row is available, so loop until it is zero.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 11, getAddress(), _retval);
	}

	/**
	 * Number of entries in the current row.
	 *
	 * @return unsigned long
	 */
	public int GetNumEntries (int[] aEntries) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 12, getAddress(), aEntries);
	}

	/**
	 * Get the type of the indexed column's result.
	 *
	 * @param aCol
	 *        The column to interrogate.  Range is limited to the
	 *        indexes compatible with this class.
	 *
	 * @return Type code.  Will return one of the VALUE_TYPE_* constants.
	 */
	public int GetTypeOfIndex (int aCol, int[] aType) {
		// aType[0] receives a VALUE_TYPE_* code. Check for VALUE_TYPE_NULL (0) before calling a
		// typed getter.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 13, getAddress(), aCol, aType);
	}

	/**
	 * Get the indexed column's result cast to what the caller expects.
	 *
	 * @param aCol
	 *        The column to interrogate.  Range is limited to the
	 *        indexes compatible with this class.
	 *
	 * @return Caller should cast results to one of these types:
	 *         int32, PRInt64, double, AUTF8String (AString), or Blob.
	 */
	public int GetInt32 (int aCol, int[] _retval) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 14, getAddress(), aCol, _retval);
	}

	/**
	 * A long[] is used to hold the full 64-bit value.
	 */
	public int GetInt64 (int aCol, long[] _retval) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 15, getAddress(), aCol, _retval);
	}

	public int GetDouble (int aCol, double[] _retval) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 16, getAddress(), aCol, _retval);
	}

	public int GetUTF8String (int aCol, int /*long*/ aValue) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 17, getAddress(), aCol, aValue);
	}

	public int GetString (int aCol, int /*long*/ aValue) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 18, getAddress(), aCol, aValue);
	}

	/**
	 * aDataSize[0] receives the byte count and aData[0] the data address.
	 */
	public int GetBlob (int aCol, int[] aDataSize, int[] aData) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 19, getAddress(), aCol, aDataSize, aData);
	}

	public int GetBlobAsString (int aCol, int /*long*/ aValue) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 20, getAddress(), aCol, aValue);
	}

	public int GetBlobAsUTF8String (int aCol, int /*long*/ aValue) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 21, getAddress(), aCol, aValue);
	}

	/**
	 * _retval[0] is nonzero when the column holds NULL.
	 */
	public int GetIsNull (int aCol, int[] _retval) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 22, getAddress(), aCol, _retval);
	}

	/*
	 * Shared-data getters. These will fail if the shared data is
	 * stolen or the statement is reset.
	 */

	public int GetSharedUTF8String(int aCol, int /*long*/[] aValue, int[] aLength) {
		// aValue[0] points into the statement's own buffer and aLength[0] gives its length. Copy
		// the data out before calling Reset.
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 23, getAddress(), aCol, aValue, aLength);
	}

	public int GetSharedString(int aCol, int /*long*/[] aValue, int[] aLength) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 24, getAddress(), aCol, aValue, aLength);
	}

	/**
	 * aData[0] stays usable only until the statement is reset.
	 */
	public int GetSharedBlob(int aCol, int[] aDataSize, int[] aData) {
		return XPCOM.VtblCall(mozIStorageBaseStatement.LAST_METHOD_ID + 25, getAddress(), aCol, aDataSize, aData);
	}
}
