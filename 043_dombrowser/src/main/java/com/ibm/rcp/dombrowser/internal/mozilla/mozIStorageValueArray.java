/*
 * Reads typed values out of a native storage value array. Callers ask for the entry count and an
 * entry's type code, then call the getter that matches that type. Each call goes through one
 * vtable slot and returns the native result code. The value lands either in the out array or in
 * the native string object at the given address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageValueArray extends nsISupports {
	/**
	 * Equals the highest vtable slot used below, 16, so a subclass would number its own slots from
	 * 17 on.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String MOZISTORAGEVALUEARRAY_IID_STRING = "6e6306f4-ffa7-40f5-96ca-36159ce8f431"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEVALUEARRAY_IID = new nsID(
			MOZISTORAGEVALUEARRAY_IID_STRING);

	/**
	 * Type codes compared with what GetTypeOfIndex writes, to pick the getter that fits an entry;
	 * for example, a result of 3 points to GetString or GetUTF8String.
	 */
	public static final int VALUE_TYPE_NULL = 0;
	public static final int VALUE_TYPE_INTEGER = 1;
	public static final int VALUE_TYPE_FLOAT = 2;
	public static final int VALUE_TYPE_TEXT = 3;
	public static final int VALUE_TYPE_BLOB = 4;

	public mozIStorageValueArray(int /* long */address) {
		super(address);
	}

	public int /* long */GetNumEntries(int[] aNumEntries) {
		return XPCOM.VtblCall(3, getAddress(), aNumEntries);
	}

	public int /* long */GetTypeOfIndex(int index, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), index, _retval);
	}

	public int /* long */GetInt32(int index, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), index, _retval);
	}

	/**
	 * A long array is used because the value is 64 bits wide and would not fit an int element.
	 */
	public int /* long */GetInt64(int index, long[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), index, _retval);
	}

	public int /* long */GetDouble(int index, double[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), index, _retval);
	}

	/**
	 * Strings are not returned through an array: the caller passes the address of a native string
	 * object and the callee fills it.
	 */
	public int /* long */GetUTF8String(int index, int /* long */_retval) {
		return XPCOM.VtblCall(8, getAddress(), index, _retval);
	}

	public int /* long */GetString(int index, int /* long */_retval) {
		return XPCOM.VtblCall(9, getAddress(), index, _retval);
	}

	/**
	 * Fills both arrays: element 0 of aCount gets the byte count and element 0 of aBlob gets a
	 * native pointer to the data.
	 */
	public int /* long */GetBlob(int index, int[] aCount, int[] aBlob) {
		return XPCOM.VtblCall(10, getAddress(), index, aCount, aBlob);
	}

	public int /* long */GetBlobAsString(int index, int /* long */_retval) {
		return XPCOM.VtblCall(11, getAddress(), index, _retval);
	}

	public int /* long */GetBlobAsUTF8String(int index, int /* long */_retval) {
		return XPCOM.VtblCall(12, getAddress(), index, _retval);
	}

	public int /* long */GetIsNull(int index, int[] _retval) {
		return XPCOM.VtblCall(13, getAddress(), index, _retval);
	}

	/**
	 * Unlike GetUTF8String, the shared variants hand back a native pointer and its length through
	 * the two arrays instead of filling a string object at a given address.
	 */
	public int /* long */GetSharedUTF8String(int index, int[] aLength,
			int[] aSharedUTF8String) {
		return XPCOM.VtblCall(14, getAddress(), index, aLength,
				aSharedUTF8String);
	}

	public int /* long */GetSharedString(int index, int[] aLength,
			int[] aSharedString) {
		return XPCOM.VtblCall(15, getAddress(), index, aLength, aSharedString);
	}

	public int /* long */GetSharedBlob(int index, int[] aCount, int[] aBlob) {
		return XPCOM.VtblCall(16, getAddress(), index, aCount, aBlob);
	}
}
