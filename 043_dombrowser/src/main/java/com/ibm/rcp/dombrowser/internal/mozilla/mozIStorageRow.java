package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This interface allows for obtaining rows of data from the query result
 * set.
 */
public class mozIStorageRow extends mozIStorageValueArray {
	public static final String MOZISTORAGEROW_IID_STRING = "62d1b6bd-cbfe-4f9b-aee1-0ead4af4e6dc"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEROW_IID = new nsID(MOZISTORAGEROW_IID_STRING);

	/**
	 * Absolute slots 17 and 18 follow the value array slots, and LAST_METHOD_ID must equal the
	 * highest of them.
	 */
	static final int LAST_METHOD_ID = 18;

	/**
	 * @param address
	 */
	public mozIStorageRow(int address) {
		super(address);
	}

	/**
	 * Returns the value of the column at the given index.
	 * 
	 * @param aIndex
	 * @param _retval
	 * @return
	 */
	public int GetResultByIndex (int aIndex, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(17, getAddress(), aIndex, _retval);
	}

	/**
	 * Returns the value of the column with the given name.
	 * 
	 * @param aName
	 * @param _retval
	 * @return
	 */
	public int GetResultByName (int /*String*/ aName, int /*long*/ [] _retval) {
		// aName is the address of a native string.
		return XPCOM.VtblCall(18, getAddress(), aName, _retval);
	}
}
