package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsIZipEntry extends nsISupports {

	/** Field <code>NS_IZIPENTRY_IID_STRING</code>, value "fad6f72f-13d8-4e26-9173-53007a4afe71". */
	public static final String NS_IZIPENTRY_IID_STRING = "fad6f72f-13d8-4e26-9173-53007a4afe71"; //$NON-NLS-1$

	/** Field <code>NS_IZIPENTRY_IID</code>. */
	public static final nsID NS_IZIPENTRY_IID = new nsID(NS_IZIPENTRY_IID_STRING);

	/**
	 * There are eight slots after nsISupports, with GetCompression first and GetPermissions last.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsIZipEntry(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>GetCompression</code>.
	 * @param aCompression a aCompression
	 * @return a result code
	 */
	public int GetCompression(short[] aCompression) {
		// The array type sets the width of what is written back, so this stays short[] to match a
		// 16-bit native value.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aCompression);
	}

	/**
	 * Method <code>GetSize</code>.
	 * @param aSize a aSize
	 * @return a result code
	 */
	public int GetSize(int[/*long*/] aSize) {
		// Sizes and the CRC come back in address-sized int[] elements. A value with the top bit
		// set reads as negative in Java and must be treated as unsigned.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aSize);
	}

	/**
	 * Method <code>GetRealSize</code>.
	 * @param aRealSize a aRealSize
	 * @return a result code
	 */
	public int GetRealSize(int[/*long*/] aRealSize) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aRealSize);
	}

	/**
	 * Method <code>GetCRC32</code>.
	 * @param aCRC32 a aCRC32
	 * @return a result code
	 */
	public int GetCRC32(int[/*long*/] aCRC32) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aCRC32);
	}

	/**
	 * Method <code>GetIsDirectory</code>.
	 * @param aIsDirectory a aIsDirectory
	 * @return a result code
	 */
	public int GetIsDirectory(int[] aIsDirectory) {
		// aIsDirectory receives a flag as an int, where zero means false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aIsDirectory);
	}

	/**
	 * Method <code>GetLastModifiedTime</code>.
	 * @param aLastModifiedTime a aLastModifiedTime
	 * @return a result code
	 */
	public int GetLastModifiedTime(long[/*long long*/] aLastModifiedTime) {
		// This is the only 64-bit result here, which is why it uses long[] rather than the
		// address-sized int[] of the other getters.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aLastModifiedTime);
	}

	/**
	 * Method <code>GetIsSynthetic</code>.
	 * @param aIsSynthetic a aIsSynthetic
	 * @return a result code
	 */
	public int GetIsSynthetic(int[] aIsSynthetic) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aIsSynthetic);
	}

	/**
	 * Method <code>GetPermissions</code>.
	 * @param aPermissions a aPermissions
	 * @return a result code
	 */
	public int GetPermissions(int[/*long*/] aPermissions) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aPermissions);
	}

}
