package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A connection (in a database) accounts for all transactions and real disk IO
 * writes.
 */
public class mozIStorageConnection extends mozIStorageAsyncConnection {
	public static final String MOZISTORAGECONNECTION_IID_STRING = "4aa2ac47-8d24-4004-9b31-ec0bd85f0cc3"; //$NON-NLS-1$
	public static final nsID MOZISTORAGECONNECTION_IID = new nsID(MOZISTORAGECONNECTION_IID_STRING);

	/**
	 * Slots here are absolute numbers, 14 to 35, not offsets from the superclass constant.
	 * Changing that constant does not move them. LAST_METHOD_ID must equal the highest slot used.
	 */
	static final int LAST_METHOD_ID = 35;
	
	/**
	 * Default transaction behavior for beginTransaction.
	 */
	public static final int TRANSACTION_DEFERRED = 0;

	/**
	 * Always attempting to upgrade the transaction to a write one immediately.
	 */
	public static final int TRANSACTION_IMMEDIATE = 1;

	/**
	 * A write transaction behavior is identical to a the IMMEDIATE behavior,
	 * except that another thread cannot begin a read transaction until a write
	 * transaction on this connection is committed.
	 */
	public static final int TRANSACTION_EXCLUSIVE = 2;

	/**
	 * @param address
	 */
	public mozIStorageConnection(int address) {
		super(address);
	}

	/**
	 * Closes the database connection. All pending statements have been
	 * finalized with a warning message for each one. All data has been written
	 * to disk.
	 */
	public int Close () {
		// Slot 14 is the first slot of this class.
		return XPCOM.VtblCall(14, getAddress());
	}

	/**
	 * Opens a new connection to the underlying SQLite database. The new
	 * connection will share access to the SQLite database, including
	 * visibility of changes made to the database through either connection.
	 *
	 * aReadOnly, a read-only connection cannot acquire the lock to write to
	 * the database.
	 *
	 * @return mozIStorageConnection
	 */
	public int Clone (/*boolean*/ int aReadOnly, int[] _retval) {
		// A nonzero aReadOnly requests a read-only connection. _retval[0] receives the new
		// connection.
		return XPCOM.VtblCall(15, getAddress(), aReadOnly, _retval);
	}

	/**
	 * Get default page size used by database on disk.
	 * 
	 * @param aDefaultPageSize
	 * @return
	 */
	public int GetDefaultPageSize(int[] aDefaultPageSize) {
		// aDefaultPageSize[0] receives the page size.
		return XPCOM.VtblCall(16, getAddress(), aDefaultPageSize);
	}

	/**
	 * Indicates if the database is available for operation at time of
	 * request. Note that, with any SQLite connection, other contexts
	 * may change state at any time of their own accord, including opening and
	 * closing the database without communication with the main thread.
	 * Don't rely on this.
	 * 
	 * @param aConnectionReady
	 * @return
	 */
	public int GetConnectionReady (int[] aConnectionReady) {
		// aConnectionReady[0] receives a value that may be stale by the time it is read.
		return XPCOM.VtblCall(17, getAddress(), aConnectionReady);
	}

	/**
	 * Gets the InsertRowID of the last row that was inserted by the most recent
	 * insert operation in this connection.
	 * 
	 * @param aLastInsertRowID
	 * @return
	 */
	public int GetLastInsertRowID (long[] aLastInsertRowID) {
		// A long[] is used because row IDs are 64-bit.
		return XPCOM.VtblCall(18, getAddress(), aLastInsertRowID);
	}

	/**
	 * Retrieves the number of rows affected by the most recent statement that
	 * was executed on this connection.
	 * 
	 * @param aAffectedRows
	 * @return
	 */
	public int GetAffectedRows (int[] aAffectedRows) {
		return XPCOM.VtblCall(19, getAddress(), aAffectedRows);
	}

	/**
	 * Retrieves the SQLite result code from the last error the SQLite library
	 * encountered. See the Result Codes section of sqlite.h for more
	 * information on result code values.
	 * 
	 * @param aLastError
	 * @return
	 */
	public int GetLastError (int[] aLastError) {
		// aLastError[0] uses the same SQLite numbering as the mozIStorageError constants; for
		// example, 5 is BUSY.
		return XPCOM.VtblCall(20, getAddress(), aLastError);
	}

	/**
	 * Retrieves the English descriptive text for the last error the SQLite
	 * connection encountered.
	 * 
	 * @param aLastErrorString
	 * @return
	 */
	public int GetLastErrorString (int aLastErrorString) {
		// aLastErrorString is the address of a native string that the caller provides and this
		// call fills.
		return XPCOM.VtblCall(21, getAddress(), aLastErrorString);
	}

	/**
	 * Integer representation of the schema for the given connection. Upon
	 * connection, this value is read from the PRAGMA user_version. It should be
	 * incremented / decremented for each schema modification.
	 * The schema version is set as seen fit by the storage consumer.
	 * (Note that SQLite's default initialization will return "0" for a schema
	 * version, unless it is adjusted via schemaVersion.)
	 * 
	 * @param aSchemaVersion
	 * @return
	 */
	public int GetSchemaVersion (int[] aSchemaVersion) {
		return XPCOM.VtblCall(22, getAddress(), aSchemaVersion);
	}

	/**
	 * Integer representation of the schema for the given connection. Upon
	 * connection, this value is read from the PRAGMA user_version. It should be
	 * incremented / decremented for each schema modification.
	 * The schema version is set as seen fit by the storage consumer.
	 * (Note that SQLite's default initialization will return "0" for a schema
	 * version, unless it is adjusted via schemaVersion.)
	 * 
	 * @param aSchemaVersion
	 * @return
	 */
	public int SetSchemaVersion (int aSchemaVersion) {
		// This is the write counterpart of slot 22. A fresh database reads 0 until this is called.
		return XPCOM.VtblCall(23, getAddress(), aSchemaVersion);
	}

	/**
	 * Synchronous method for creating prepared statements.
	 *
	 * @param aSQLStatement
	 * @return mozIStorageStatement
	 */
	public int CreateStatement (/*String*/ int aSQLStatement, int[] _retval) {
		// aSQLStatement is the address of a native string. _retval[0] receives the prepared
		// mozIStorageStatement.
		return XPCOM.VtblCall(24, getAddress(), aSQLStatement, _retval);
	}

	/**
	 * Execute SQL statement (typically ones that can't return rows, but
	 * this can also take statements that return rows).
	 *
	 * @param aSQLStatement
	 * @return void
	 */
	public int ExecuteSimpleSQL (/*String*/ int aSQLStatement) {
		return XPCOM.VtblCall(25, getAddress(), aSQLStatement);
	}

	/**
	 * Convenience method to check if a table exists within this
	 * database.
	 *
	 * @param aTableName
	 * @return boolean
	 */
	public int TableExists (/*String*/ int aTableName, /*boolean*/ int[] _retval) {
		// _retval[0] is nonzero when the table exists.
		return XPCOM.VtblCall(26, getAddress(), aTableName, _retval);
	}

	/**
	 * Convenience method to check if an index exists within this
	 * database.
	 *
	 * @param aIndexName
	 * @return boolean
	 */
	public int IndexExists (/*String*/ int aIndexName, /*boolean*/ int[] _retval) {
		// _retval[0] is nonzero when the index exists.
		return XPCOM.VtblCall(27, getAddress(), aIndexName, _retval);
	}

	/**
	 * Determine if the connection is already in a transaction or not
	 *
	 * @return boolean
	 */
	public int GetTransactionInProgress (/*boolean*/ int[] aTransactionInProgress) {
		return XPCOM.VtblCall(28, getAddress(), aTransactionInProgress);
	}

	/**
	 * Start a new transaction. The transaction is committed when
	 * commitTransaction is called.
	 *
	 * @return void
	 */
	public int BeginTransaction () {
		return XPCOM.VtblCall(29, getAddress());
	}

	/**
	 * Start a new transaction with a given behavior (one of the
	 * TRANSACTION_* constants). The transaction is committed when
	 * commitTransaction is called.
	 *
	 * @param aTransactionType
	 * @return void
	 */
	public int BeginTransactionAs (int aTransactionType) {
		// aTransactionType is one of TRANSACTION_DEFERRED, TRANSACTION_IMMEDIATE or
		// TRANSACTION_EXCLUSIVE, that is, 0 to 2.
		return XPCOM.VtblCall(30, getAddress(), aTransactionType);
	}

	/**
	 * Commit a transaction previously initiated with
	 * connection.beginTransaction. If there is no transaction active,
	 * an NS_ERROR_FAILURE will be thrown.
	 *
	 * @return void
	 */
	public int CommitTransaction () {
		// With no active transaction, NS_ERROR_FAILURE arrives as the return value, because
		// VtblCall hands back the native result instead of throwing.
		return XPCOM.VtblCall(31, getAddress());
	}

	/**
	 * Roll back a transaction previously initiated with
	 * connection.beginTransaction. If there is no transaction active,
	 * an NS_ERROR_FAILURE will be thrown.
	 *
	 * @return void
	 */
	public int RollbackTransaction () {
		// With no active transaction, NS_ERROR_FAILURE arrives as the return value.
		return XPCOM.VtblCall(32, getAddress());
	}

	/**
	 * Creates a table. Statements are better suited for such complex
	 * creations but this may help in simple cases.
	 *
	 * @param aName
	 * @param aSchema
	 * @return void
	 */
	public int CreateTable (byte aName[], byte aSchema[]) {
		// Both arrays are read as C strings, so each must end with a zero byte.
		return XPCOM.VtblCall(33, getAddress(), aName, aSchema);
	}

	/**
	 * Incremental amount to grow the database on disk when the database
	 * needs to be increased in size.
	 *
	 * This value is in bytes, and the amount of increment happens in pages.
	 * Therefore, the increment will be approximately the value you pass in.
	 *
	 * @param aIncrement
	 * @param aDatabaseName
	 * @return void
	 */
	public int SetGrowthIncrement (int aIncrement, int aDatabaseName) {
		// aIncrement is in bytes and is rounded to whole pages. aDatabaseName is the address of a
		// native string.
		return XPCOM.VtblCall(34, getAddress(), aIncrement, aDatabaseName);
	}

	/**
	 * This method registers a virtual table implementation with this
	 * connection.
	 *
	 * @param aModule
	 * @return void
	 */
	public int EnableModule (/*String*/ int aModule) {
		// Slot 35 is the last slot and must equal LAST_METHOD_ID.
		return XPCOM.VtblCall(35, getAddress(), aModule);
	}	
}
