package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * mozIStoragePendingStatement
 */
public class mozIStoragePendingStatement extends nsISupports {
	public static final String MOZISTORAGEPENDINGSTATEMENT_IID_STRING = "00da7d20-3768-4398-bedc-e310c324b3f0"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEPENDINGSTATEMENT_IID = new nsID(MOZISTORAGEPENDINGSTATEMENT_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	/**
	 * @param address
	 */
	public mozIStoragePendingStatement(int address) {
		super(address);
	}

	/**
	 * Halts execution of the statement. The actual interruption timing is implementation dependent.
	 * 
	 * @return
	 */
	public int Cancel () {
		// Interruption timing depends on the implementation. Wait for
		// mozIStorageStatementCallback.HandleCompletion instead of assuming execution stopped when
		// this returns.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress());
	}
}
