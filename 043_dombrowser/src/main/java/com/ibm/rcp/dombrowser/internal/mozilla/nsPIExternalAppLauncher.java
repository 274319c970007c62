package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPIExternalAppLauncher extends nsISupports {

	/** Field <code>NS_PIEXTERNALAPPLAUNCHER_IID_STRING</code>, value "6613e2e7-feab-4e3a-bb1f-b03200d544ec". */
	public static final String NS_PIEXTERNALAPPLAUNCHER_IID_STRING = "6613e2e7-feab-4e3a-bb1f-b03200d544ec"; //$NON-NLS-1$

	/** Field <code>NS_PIEXTERNALAPPLAUNCHER_IID</code>. */
	public static final nsID NS_PIEXTERNALAPPLAUNCHER_IID = new nsID(NS_PIEXTERNALAPPLAUNCHER_IID_STRING);

	/**
	 * There are two slots after nsISupports, in the order the two methods appear below.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsPIExternalAppLauncher(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>DeleteTemporaryFileOnExit</code>.
	 * @param aTemporaryFile a aTemporaryFile
	 * @return a result code
	 */
	public int DeleteTemporaryFileOnExit(int /*long*/aTemporaryFile) {
		// aTemporaryFile is an address passed by value, and the result code is the only output.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aTemporaryFile);
	}

	/**
	 * Method <code>DeleteTemporaryPrivateFileWhenPossible</code>.
	 * @param aTemporaryFile a aTemporaryFile
	 * @return a result code
	 */
	public int DeleteTemporaryPrivateFileWhenPossible(int /*long*/aTemporaryFile) {
		// Both methods here share the same single-address signature. Swapping their slot numbers
		// would compile and silently call the other method.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aTemporaryFile);
	}

}
