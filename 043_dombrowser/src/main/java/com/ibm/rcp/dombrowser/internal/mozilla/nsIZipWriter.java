package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsIZipWriter extends nsISupports {

	/** Field <code>NS_IZIPWRITER_IID_STRING</code>, value "3ca10750-797e-4a22-bcfe-66170b5e96dd". */
	public static final String NS_IZIPWRITER_IID_STRING = "3ca10750-797e-4a22-bcfe-66170b5e96dd"; //$NON-NLS-1$

	/** Field <code>NS_IZIPWRITER_IID</code>. */
	public static final nsID NS_IZIPWRITER_IID = new nsID(NS_IZIPWRITER_IID_STRING);

	/**
	 * This covers fifteen slots, GetComment at +1 to AlignStoredFiles at +15. Slot +8 is counted
	 * for AddEntryDirectory even though that method makes no call.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 15;

	/** Constant <code>COMPRESSION_NONE = 0</code>. */
	public static final int COMPRESSION_NONE = 0;

	/** Constant <code>COMPRESSION_FASTEST = 1</code>. */
	public static final int COMPRESSION_FASTEST = 1;

	/** Constant <code>COMPRESSION_DEFAULT = 6</code>. */
	public static final int COMPRESSION_DEFAULT = 6;

	/** Constant <code>COMPRESSION_BEST = 9</code>. */
	public static final int COMPRESSION_BEST = 9;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsIZipWriter(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>GetComment</code>.
	 * @param aComment a aComment
	 * @return a result code
	 */
	public int GetComment(int /*long*/aComment) {
		// aComment is an address passed by value, not a one-element array. The result goes into
		// whatever that address refers to, which the caller must supply.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aComment);
	}

	/**
	 * Method <code>SetComment</code>.
	 * @param aComment a aComment
	 * @return a result code
	 */
	public int SetComment(int /*long*/aComment) {
		// SetComment takes an address in the same form as GetComment, one slot later.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aComment);
	}

	/**
	 * Method <code>GetInQueue</code>.
	 * @param aInQueue a aInQueue
	 * @return a result code
	 */
	public int GetInQueue(int[] aInQueue) {
		// aInQueue receives a flag as an int, where zero means false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aInQueue);
	}

	/**
	 * Method <code>GetFile</code>.
	 * @param zipFile a zipFile
	 * @return a result code
	 */
	public int GetFile(int[/*long*/] zipFile) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), zipFile);
	}

	/**
	 * Method <code>Open</code>.
	 * @param zipFile a zipFile
	 * @param ioFlags a ioFlags
	 * @return a result code
	 */
	public int Open(int /*long*/zipFile, int ioFlags) {
		// ioFlags is passed through unchanged as a plain int.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), zipFile, ioFlags);
	}

	/**
	 * Method <code>GetEntry</code>.
	 * @param aZipEntry a aZipEntry
	 * @param result a result
	 * @return a result code
	 */
	public int GetEntry(int /*long*/aZipEntry, int[/*long*/] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aZipEntry, result);
	}

	/**
	 * Method <code>HasEntry</code>.
	 * @param zipEntry a zipEntry
	 * @param result a result
	 * @return a result code
	 */
	public int HasEntry(int /*long*/zipEntry, int[] result) {
		// result receives a flag as an int in its first element.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), zipEntry, result);
	}

	/**
	 * Method <code>AddEntryDirectory</code>.
	 * @param zipEntry a zipEntry
	 * @param modTime a modTime
	 * @param async a async
	 * @return a result code
	 */
	public int AddEntryDirectory(int /*long*/zipEntry, long modTime, int async) {
		// not forwarded to XPCOM; always reports NS_ERROR_NOT_IMPLEMENTED
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * Method <code>AddEntryFile</code>.
	 * @param zipEntry a zipEntry
	 * @param compression a compression
	 * @param file a file
	 * @param async a async
	 * @return a result code
	 */
	public int AddEntryFile(int /*long*/zipEntry, int compression, int /*long*/file, int /*long*/async) {
		// Slot +9 is fixed by position, so AddEntryDirectory not calling +8 shifts nothing here.
		// compression takes one of the COMPRESSION constants: 0 for none through 9 for best, with
		// 6 as the default.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), zipEntry, compression, file, async);
	}

	/**
	 * Method <code>AddEntryChannel</code>.
	 * @param zipEntry a zipEntry
	 * @param modTime a modTime
	 * @param compression a compression
	 * @param channel a channel
	 * @param async a async
	 * @return a result code
	 */
	public int AddEntryChannel(int /*long*/zipEntry, long modTime, int compression, int /*long*/channel, int async) {
		// modTime is a long so all 64 bits reach the native side. compression takes the same 0 to
		// 9 constants.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), zipEntry, modTime, compression, channel, async);
	}

	/**
	 * Method <code>AddEntryStream</code>.
	 * @param zipEntry a zipEntry
	 * @param modTime a modTime
	 * @param compression a compression
	 * @param stream a stream
	 * @param async a async
	 * @return a result code
	 */
	public int AddEntryStream(int /*long*/zipEntry, long modTime, int compression, int /*long*/stream, int async) {
		// This has the same argument layout as AddEntryChannel, but stream is the source and the
		// slot is +11.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), zipEntry, modTime, compression, stream, async);
	}

	/**
	 * Method <code>RemoveEntry</code>.
	 * @param zipEntry a zipEntry
	 * @param async a async
	 * @return a result code
	 */
	public int RemoveEntry(int /*long*/zipEntry, int async) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), zipEntry, async);
	}

	/**
	 * Method <code>ProcessQueue</code>.
	 * @param aObserver a aObserver
	 * @param aContext a aContext
	 * @return a result code
	 */
	public int ProcessQueue(int /*long*/aObserver, int /*long*/aContext) {
		// aObserver and aContext are addresses of the same Java type, so swapping them would still
		// compile.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aObserver, aContext);
	}

	/**
	 * Method <code>Close</code>.
	 * @return a result code
	 */
	public int Close() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress());
	}

	/**
	 * Method <code>AlignStoredFiles</code>.
	 * @param aAlignSize a aAlignSize
	 * @return a result code
	 */
	public int AlignStoredFiles(short aAlignSize) {
		// aAlignSize is a short, so the Java type sets a 16-bit width for the argument.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aAlignSize);
	}

}
