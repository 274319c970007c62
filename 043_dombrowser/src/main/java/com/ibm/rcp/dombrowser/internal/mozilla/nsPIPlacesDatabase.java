package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPIPlacesDatabase extends nsISupports {

	/** Field <code>NS_PIPLACESDATABASE_IID_STRING</code>, value "366ee63e-a413-477d-9ad6-8d6863e89401". */
	public static final String NS_PIPLACESDATABASE_IID_STRING = "366ee63e-a413-477d-9ad6-8d6863e89401"; //$NON-NLS-1$

	/** Field <code>NS_PIPLACESDATABASE_IID</code>. */
	public static final nsID NS_PIPLACESDATABASE_IID = new nsID(NS_PIPLACESDATABASE_IID_STRING);

	/**
	 * There are three slots after nsISupports, from GetDBConnection at +1 to GetShutdownClient at
	 * +3.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsPIPlacesDatabase(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>GetDBConnection</code>.
	 * @param dbConnection a dbConnection
	 * @return a result code
	 */
	public int GetDBConnection(int[/*long*/] dbConnection) {
		// dbConnection receives an address in its first element and must not be empty.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), dbConnection);
	}

	/**
	 * Method <code>AsyncExecuteLegacyQueries</code>.
	 * @param queries a queries
	 * @param queryCount a queryCount
	 * @param aCallback a aCallback
	 * @param numExpectedResults a numExpectedResults
	 * @param aPendingStatement a aPendingStatement
	 * @return a result code
	 */
	public int AsyncExecuteLegacyQueries(int /*long*/queries, int queryCount, int /*long*/aCallback, int numExpectedResults, int[/*long*/] aPendingStatement) {
		// queries is a bare address carrying no length, so queryCount is passed alongside it.
		// aPendingStatement receives an address in its first element.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), queries, queryCount, aCallback, numExpectedResults, aPendingStatement);
	}

	/**
	 * Method <code>GetShutdownClient</code>.
	 * @param shutdownClient a shutdownClient
	 * @return a result code
	 */
	public int GetShutdownClient(int[/*long*/] shutdownClient) {
		// shutdownClient receives an address in its first element and must not be empty.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), shutdownClient);
	}

}
