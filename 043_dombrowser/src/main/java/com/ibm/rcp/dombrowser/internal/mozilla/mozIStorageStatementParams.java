/*
 * Wraps a native interface pointer by address, identifying it by its own IID and declaring no
 * calls of its own.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageStatementParams extends nsISupports {
	public static final String MOZISTORAGESTATEMENTPARAMS_IID_STRING = "e65fe6e2-2643-463c-97e2-27665efe2386"; //$NON-NLS-1$
	public static final nsID MOZISTORAGESTATEMENTPARAMS_IID = new nsID(MOZISTORAGESTATEMENTPARAMS_IID_STRING);

	/**
	 * Equal to the parent's value because this class adds no method slots.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID;

	/**
	 * @param address
	 */
	public mozIStorageStatementParams(int address) {
		super(address);
	}
}
