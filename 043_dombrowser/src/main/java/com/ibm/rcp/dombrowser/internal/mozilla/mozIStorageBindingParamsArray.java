package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Three slots follow nsISupports, in this order: NewBindingParams, AddParams, GetLength.
 */
public class mozIStorageBindingParamsArray extends nsISupports {
	public static final String MOZISTORAGEBINDINGPARAMSARRAY_IID_STRING = "67eea5c3-4881-41ff-b0fe-09f2356aeadb"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEBINDINGPARAMSARRAY_IID = new nsID(MOZISTORAGEBINDINGPARAMSARRAY_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	/**
	 * @param address
	 */
	public mozIStorageBindingParamsArray(int address) {
		super(address);
	}

	/**
	 * Returns a new mozIStorageBindingParams object. This object will only
	 * be added to the mozIStorageBindingParamsArray when AddParams is called.
	 * 
	 * @param aTypeOfArray receives the new mozIStorageBindingParams
	 * @return
	 */
	public int NewBindingParams (int /*long*/ [] aTypeOfArray) {
		// aTypeOfArray[0] receives a new params object. It is not part of the array until passed
		// to AddParams, so GetLength does not count it yet.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aTypeOfArray);
	}

	/**
	 * Adds a mozIStorageBindingParams object to this array, such that it can be
	 * executed later for this statement.
	 * 
	 * @param aTypeOfArray
	 * @return
	 */
	public int AddParams (int /*long*/ aTypeOfArray) {
		// aTypeOfArray here is the params object address received from NewBindingParams.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aTypeOfArray);
	}

	/**
	 * Returns the number of items currently in the array.
	 * 
	 * @param aLength
	 * @return
	 */
	public int GetLength (int[] aLength) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aLength);
	}
}
