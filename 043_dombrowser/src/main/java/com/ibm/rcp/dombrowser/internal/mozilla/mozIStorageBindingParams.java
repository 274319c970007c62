package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * By-name binders take slots 1 to 11 and by-index binders take slots 12 to 22, with the value
 * types in the same order. mozIStorageBaseStatement builds its slots on top of LAST_METHOD_ID.
 */
public class mozIStorageBindingParams extends nsISupports {
	public static final String MOZISTORAGEBINDINGPARAMS_IID_STRING = "2d09f42f-966e-4663-b4b3-b0c8676bf2bf"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEBINDINGPARAMS_IID = new nsID(MOZISTORAGEBINDINGPARAMS_IID_STRING);

	/**
	 * Twenty-two slots follow nsISupports: eleven by name, then eleven by index.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 22;

	/**
	 * @param address
	 */
	public mozIStorageBindingParams(int address) {
		super(address);
	}

	/**
	 * Binds a mozIStorageValueArray to a named parameter.
	 * For instance, 'SELECT * FROM table WHERE id = :id'
	 * has a :id parameter. We can bind a mozIStorageValueArray to this parameter
	 * (excluding the colon) later to set the value of the parameter
	 * after binding.
	 * 
	 * @param aName
	 * @param aValue
	 * @return
	 */
	public int BindByName (int aName, int aValue) {
		// aName is the address of a native string without the leading colon.
		// mozIStorageStatement.GetParameterIndex, in contrast, expects the colon.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aName, aValue);
	}

	/**
	 * Bind a UTF-8 string to a named parameter.
	 * 
	 * @param aName
	 * @param aValue
	 * @return
	 */
	public int BindUTF8StringByName (int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aName, aValue);
	}

	/**
	 * Binds a UTF-16 string to a named parameter.
	 * 
	 * @param aName
	 * @param aValue
	 * @return 
	 */
	public int BindStringByName (int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aName, aValue);
	}

	/**
	 * Bind a double to a named parameter.
	 * 
	 * @param aName
	 * @param aValue
	 * @return
	 */
	public int BindDoubleByName (int aName, double aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aName, aValue);
	}

	/**
	 * Bind an int32_t to a named parameter.
	 * 
	 * @param aName
	 * @param aValue
	 * @return
	 */
	public int BindInt32ByName (int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aName, aValue);
	}

	/**
	 * Bind an int64_t to a named parameter.
	 * 
	 * @param aName
	 * @param aValue
	 * @return
	 */
	public int BindInt64ByName (int aName, long aValue) {
		// aValue travels as a Java long, the full 64 bits of an int64_t.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aName, aValue);
	}

	/**
	 * Bind a null value to a named parameter by name.
	 * 
	 * @param aName
	 * @return
	 */
	public int BindNullByName (int aName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aName);
	}

	/**
	 * Bind a blob, represented as a byte array, by name. The length of the
	 * array should be passed in aSize.
	 * NOTE: Use BindAdoptedBlobByName if you don't want the data to be
	 * copied to the statement.
	 * 
	 * @param aName
	 * @param aValue
	 * @param aSize
	 * @return
	 */
	public int BindBlobByName (int aName, int aValue, int aSize) {
		// aSize must be the byte count at aValue. The data is copied, so the caller keeps
		// ownership.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aName, aValue, aSize);
	}

	/**
	 * Bind a blob, represented as a string, by name. This is to be used for
	 * binary strings, not binary data represented by unicode strings.
	 * 
	 * @param aName
	 * @param aValue
	 * @return
	 */
	public int BindStringAsBlobByName (int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aName, aValue);
	}

	/**
	 * Bind a blob, represented as a UTF-8 string, by name. These parameters
	 * are typically used for binary data represented by unicode strings, which
	 * are more efficiently stored as UTF-8 instead of UTF-16, such as SVG
	 * strings.
	 * 
	 * @param aName
	 * @param aValue
	 * @return
	 */
	public int BindUTF8StringAsBlobByName (int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aName, aValue);
	}

	/**
	 * Same as BindBlobByName, but the memory will be adopted by the
	 * mozIStorageStatement when the call is made. We will free() the memory
	 * using the NS_Free implementation when we are finished.
	 * 
	 * @param aName
	 * @param aValue
	 * @param aSize
	 * @return
	 */
	public int BindAdoptedBlobByName (int aName, int aValue, int aSize){
		// Ownership of aValue passes on this call, so the caller must not free or reuse it
		// afterwards.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aName, aValue, aSize);
	}

	/**
	 * Bind a mozIStorageValueArray to a parameter by index.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindByIndex (int aIndex, int aValue) {
		// By-index slots repeat the by-name order shifted by 11. For example, BindByName is slot 1
		// and BindByIndex is slot 12; BindDoubleByName is 4 and BindDoubleByIndex is 15.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a UTF-8 string to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindUTF8StringByIndex (int aIndex, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a UTF-16 string to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindStringByIndex (int aIndex, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a double to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindDoubleByIndex (int aIndex, double aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind an int32_t to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindInt32ByIndex (int aIndex, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind an int64_t to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindInt64ByIndex (int aIndex, long aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a null value to a bound parameter by index.
	 * 
	 * @param aIndex
	 * @return
	 */
	public int BindNullByIndex (int aIndex) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aIndex);
	}

	/**
	 * Bind a blob, represented as a byte array, by index. The length of the
	 * array should be passed in aSize.
	 * NOTE: Use BindAdoptedBlobByIndex if you don't want the data to be
	 * copied to the statement.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @param aSize
	 * @return
	 */
	public int BindBlobByIndex (int aIndex, int aValue, int aSize) {
		// aSize must be the byte count at aValue. The data is copied, so the caller keeps
		// ownership.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), aIndex, aValue, aSize);
	}

	/**
	 * Bind a blob, represented as a string, by index. This is to be used for
	 * binary strings, not binary data represented by unicode strings.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindStringAsBlobByIndex (int aIndex, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aIndex, aValue);
	}

	/**
	 * Bind a blob, represented as a UTF-8 string, by index. These parameters
	 * are typically used for binary data represented by unicode strings, which
	 * are more efficiently stored as UTF-8 instead of UTF-16, such as SVG
	 * strings.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @return
	 */
	public int BindUTF8StringAsBlobByIndex (int aIndex, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aIndex, aValue);
	}

	/**
	 * Same as BindBlobByIndex, but the memory will be adopted by the
	 * mozIStorageStatement when the call is made. We will free() the memory
	 * using the NS_Free implementation when we are finished.
	 * 
	 * @param aIndex
	 * @param aValue
	 * @param aSize
	 * @return
	 */
	public int BindAdoptedBlobByIndex (int aIndex, int aValue, int aSize){
		// This is the last slot, 22, and LAST_METHOD_ID must stay equal to it.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aIndex, aValue, aSize);
	}
}
