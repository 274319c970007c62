package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsIZipReaderCache extends nsISupports {

	/** Field <code>NS_IZIPREADERCACHE_IID_STRING</code>, value "94ecd586-d405-4801-93d3-8ac7bef81bde". */
	public static final String NS_IZIPREADERCACHE_IID_STRING = "94ecd586-d405-4801-93d3-8ac7bef81bde"; //$NON-NLS-1$

	/** Field <code>NS_IZIPREADERCACHE_IID</code>. */
	public static final nsID NS_IZIPREADERCACHE_IID = new nsID(NS_IZIPREADERCACHE_IID_STRING);

	/**
	 * There are six slots after nsISupports, with Init first and GetFd last. Subclasses continue
	 * from here.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsIZipReaderCache(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>Init</code>.
	 * @param maxCacheSize a maxCacheSize
	 * @return a result code
	 */
	public int Init(int /*long*/maxCacheSize) {
		// maxCacheSize is passed by value in an address-sized int.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), maxCacheSize);
	}

	/**
	 * Method <code>GetZip</code>.
	 * @param zipFile a zipFile
	 * @param result a result
	 * @return a result code
	 */
	public int GetZip(int /*long*/zipFile, int[/*long*/] result) {
		// zipFile is an address passed by value. result receives an address in its first element
		// and must not be empty.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), zipFile, result);
	}

	/**
	 * Method <code>IsCached</code>.
	 * @param zipFile a zipFile
	 * @param result a result
	 * @return a result code
	 */
	public int IsCached(int /*long*/zipFile, int[] result) {
		// result receives a flag as an int in its first element, where zero means false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), zipFile, result);
	}

	/**
	 * Method <code>GetInnerZip</code>.
	 * @param zipFile a zipFile
	 * @param entry a entry
	 * @param result a result
	 * @return a result code
	 */
	public int GetInnerZip(int /*long*/zipFile, int /*long*/entry, int[/*long*/] result) {
		// zipFile and entry are both addresses of the same Java type, so swapping them would
		// compile.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), zipFile, entry, result);
	}

	/**
	 * Method <code>SetMustCacheFd</code>.
	 * @param zipFile a zipFile
	 * @param mustCacheFds a mustCacheFds
	 * @return a result code
	 */
	public int SetMustCacheFd(int /*long*/zipFile, int mustCacheFds) {
		// mustCacheFds is a flag carried as an int.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), zipFile, mustCacheFds);
	}

	/**
	 * Method <code>GetFd</code>.
	 * @param zipFile a zipFile
	 * @param fd a fd
	 * @return a result code
	 */
	public int GetFd(int /*long*/zipFile, int[/*long*/] fd) {
		// fd receives its value in its first element, sized like an address.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), zipFile, fd);
	}

}
