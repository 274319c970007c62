package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageError extends nsISupports {
	public static final String MOZISTORAGEERROR_IID_STRING = "1f350f96-7023-434a-8864-40a1c493aac1"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEERROR_IID = new nsID(MOZISTORAGEERROR_IID_STRING);

	/**
	 * Two slots follow nsISupports: GetResult, then GetMessage.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	/**
	 * Error codes. These come from SQLite but are duplicated here to make
	 * for an easier-to-export API.
	 */
	public static final int ERROR = 1;
	public static final int INTERNAL = 2;
	public static final int PERM = 3;
	public static final int ABORT = 4;
	public static final int BUSY = 5;
	public static final int LOCKED = 6;
	public static final int NOMEM = 7;
	public static final int READONLY = 8;
	public static final int INTERRUPT = 9;
	public static final int IOERR = 10;
	public static final int CORRUPT = 11;
	/**
	 * The numbering jumps from 11 to 13 and from 14 to 16. GetResult can report a value with no
	 * constant here, so do not treat this list as complete.
	 */
	public static final int FULL = 13;
	public static final int CANTOPEN = 14;
	public static final int EMPTY = 16;
	public static final int SCHEMA = 17;
	public static final int TOOBIG = 18;
	public static final int CONSTRAINT = 19;
	public static final int MISMATCH = 20;
	public static final int MISUSE = 21;
	public static final int NOLFS = 22;
	public static final int AUTH = 23;
	public static final int FORMAT = 24;
	public static final int RANGE = 25;
	public static final int NOTADB = 26;

	/**
	 * @param address
	 */
	public mozIStorageError(int address) {
		super(address);
	}

	/**
	 * The SQL result code that is the reason for this error.
	 * 
	 * @param aResult
	 * @return
	 */
	public int GetResult (int[] aResult) {
		// aResult[0] receives a code using the same numbering as the constants above.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aResult);
	}

	/**
	 * An humanly readable error message relative to the SQL error.
	 * 
	 * @param aMessage
	 * @return
	 */
	public int GetMessage (int aMessage) {
		// aMessage is the address of a native string that this call fills.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aMessage);
	}
}
