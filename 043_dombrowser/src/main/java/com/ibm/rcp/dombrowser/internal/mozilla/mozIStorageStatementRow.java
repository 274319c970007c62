/*
 * Java handle for a native storage-row interface that wraps no methods of its own, so only its
 * identifier and the inherited address are ever used.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageStatementRow extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String MOZISTORAGESTATEMENTROW_IID_STRING = "02eeaf95-c3db-4182-9340-222c29f68f02"; //$NON-NLS-1$
	public static final nsID MOZISTORAGESTATEMENTROW_IID = new nsID(
			MOZISTORAGESTATEMENTROW_IID_STRING);

	public mozIStorageStatementRow(int /* long */address) {
		super(address);
	}
}
