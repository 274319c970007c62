/*
 * Declares only an interface id for a native async statement and adds no methods of its own;
 * anything callable comes from mozIStorageBaseStatement.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageAsyncStatement extends mozIStorageBaseStatement {

	/* 52e49370-3b2e-4a27-a3fc-79e20ad4056b */
	public static final String MOZISTORAGEASYNCSTATEMENT_IID_STRING = "52e49370-3b2e-4a27-a3fc-79e20ad4056b"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEASYNCSTATEMENT_IID = new nsID(MOZISTORAGEASYNCSTATEMENT_IID_STRING);

	/**
	 * Set to 40 even though this class declares no methods.
	 */
	static final int LAST_METHOD_ID = 40;

	public mozIStorageAsyncStatement(final int address) {
		super(address);
	}
}
