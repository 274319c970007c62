package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This interface is scriptable and can be retrieved using the service manager.
 */
public class mozIStorageService extends nsISupports {
	public static final String MOZISTORAGESERVICE_IID_STRING = "07b6b2f5-6d97-47b4-9584-e65bc467fe9e"; //$NON-NLS-1$
	public static final nsID MOZISTORAGESERVICE_IID = new nsID(MOZISTORAGESERVICE_IID_STRING);

	/**
	 * Six slots follow nsISupports, in the order of the methods below.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

	/**
	 * @param address
	 */
	public mozIStorageService(int address) {
		super(address);
	}

	/**
	 * Opens a database asynchronously. This method does not return a
	 * connection; the connection is delivered to aCallback.
	 *
	 * @param aDatabaseFile
	 * @param aOptions
	 * @param aCallback
	 * @return
	 */
	public int OpenAsyncDatabase (int /*long*/ aDatabaseFile, int /*long*/ aOptions, int /*long*/ aCallback) {
		// The connection arrives later through aCallback. Only the result code comes back here.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDatabaseFile, aOptions, aCallback);
	}

	/**
	 * Open a special database that is not stored on disk, identified by
	 * aStorageKey.
	 *
	 * @param aStorageKey
	 * @param _retval (nsISupports of type out mozIStorageConnection)
	 * @return
	 */
	public int OpenSpecialDatabase (byte[] aStorageKey, int /*long*/ [] _retval) {
		// aStorageKey is read as a C string, so it must end with a zero byte. _retval[0] receives
		// the connection.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aStorageKey, _retval);
	}

	/**
	 * 
	 * @param aDatabaseFile
	 * @param _retval (nsISupports of type ? extends mozIStorageConnection)
	 * @return
	 */
	public int OpenDatabase (int /*long*/ aDatabaseFile, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aDatabaseFile, _retval);
	}

	/**
	 * Create a connection but do not add it to the cache or reference count
	 * it internally. Caller is responsible for holding a reference to the
	 * connection.
	 * 
	 * @param aDatabaseFile
	 * @param _retval (nsISupports of type ? extends mozIStorageConnection)
	 * @return
	 */
	public int OpenUnsharedDatabase (int /*long*/ aDatabaseFile, int /*long*/ [] _retval) {
		// _retval[0] holds the only counted reference, so the caller must call Release on it when
		// done.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aDatabaseFile, _retval);
	}

	/**
	 * Opens a database on disk, given by its file URL, for read/write access.
	 *
	 * @param aDatabaseFileURL
	 * @param _retval (nsISupports of type ? extends mozIStorageConnection)
	 * @return
	 */
	public int OpenDatabaseWithFileURL (int /*long*/ aDatabaseFileURL, int /*long*/ [] _retval) {
		// aDatabaseFileURL is the address of the URL object. _retval[0] receives the connection.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aDatabaseFileURL, _retval);
	}

	/**
	 * Copies the given database file to a backup file and returns that file.
	 *
	 * @param aDatabaseFile
	 * @param aBackupFileName
	 * @param aBackupParentDirectory
	 * @param _retval (nsISupports of type ? extends nsIFile)
	 * @return
	 */
	public int BackupDatabaseFile (int /*long*/ aDatabaseFile, int /*long*/ aBackupFileName, int /*long*/ aBackupParentDirectory, int /*long*/ [] _retval) {
		// This is the last slot, 6. _retval[0] receives the backup file.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aDatabaseFile, aBackupFileName, aBackupParentDirectory, _retval);
	}

}
