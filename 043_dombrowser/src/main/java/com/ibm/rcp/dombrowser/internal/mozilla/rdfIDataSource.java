package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class rdfIDataSource extends nsISupports {

	/** Field <code>RDFIDATASOURCE_IID_STRING</code>, value "ebce86bd-1568-4a34-a808-9ccf9cde8087". */
	public static final String RDFIDATASOURCE_IID_STRING = "ebce86bd-1568-4a34-a808-9ccf9cde8087"; //$NON-NLS-1$
	/** Field <code>RDFIDATASOURCE_IID</code>. */
	public static final nsID RDFIDATASOURCE_IID = new nsID(RDFIDATASOURCE_IID_STRING);

	/**
	 * There are two slots after nsISupports: VisitAllSubjects, then VisitAllTriples.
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
	public rdfIDataSource(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>VisitAllSubjects</code>.
	 * @param visitor a visitor
	 * @return a result code
	 */
	public int VisitAllSubjects(int /*long*/visitor) {
		// visitor is an address passed by value, and the result code is the only output.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), visitor);
	}

	/**
	 * Method <code>VisitAllTriples</code>.
	 * @param visitor a visitor
	 * @return a result code
	 */
	public int VisitAllTriples(int /*long*/visitor) {
		// Both visit methods take a single address, so only the slot number picks which one runs.
		// Swapping +1 and +2 would compile.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), visitor);
	}

}
