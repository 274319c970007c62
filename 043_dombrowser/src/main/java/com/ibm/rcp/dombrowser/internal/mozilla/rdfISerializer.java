package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class rdfISerializer extends nsISupports {

	/** Field <code>RDFISERIALIZER_IID_STRING</code>, value "f0edfcdd-8bca-4d32-9226-7421001396a4". */
	public static final String RDFISERIALIZER_IID_STRING = "f0edfcdd-8bca-4d32-9226-7421001396a4"; //$NON-NLS-1$
	/** Field <code>RDFISERIALIZER_IID</code>. */
	public static final nsID RDFISERIALIZER_IID = new nsID(RDFISERIALIZER_IID_STRING);

	/**
	 * There is one slot after nsISupports, used by Serialize.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public rdfISerializer(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>Serialize</code>.
	 * @param data a data
	 * @param stream a stream
	 * @return a result code
	 */
	public int Serialize(int /*long*/data, int /*long*/stream) {
		// data and stream are addresses of the same Java type, so swapping them compiles but
		// passes the wrong objects.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), data, stream);
	}

}
