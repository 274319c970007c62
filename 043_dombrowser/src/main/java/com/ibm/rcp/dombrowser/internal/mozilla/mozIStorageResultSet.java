package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This interface allows for iterative processing of the query result.
 */
public class mozIStorageResultSet extends nsISupports {
	public static final String MOZISTORAGERESULTSET_IID_STRING = "18dd7953-076d-4598-8105-3e32ad26ab24"; //$NON-NLS-1$
	public static final nsID MOZISTORAGERESULTSET_IID = new nsID(MOZISTORAGERESULTSET_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	/**
	 * @param address
	 */
	public mozIStorageResultSet(int address) {
		super(address);
	}

	/**
	 * Returns a mozIStorageRow containing all the data fields
	 * for the next row. If there are no more rows, null is returned.
	 * 
	 * @param aRow (nsISupports of type out mozIStorageRow?)
	 * @return
	 */
	public int GetNextRow (int /*long*/ [] aRow) {
		// aRow[0] is 0 once rows are exhausted, so loop until it is zero. Use the rows only inside
		// HandleResult.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aRow);
	}	
}
