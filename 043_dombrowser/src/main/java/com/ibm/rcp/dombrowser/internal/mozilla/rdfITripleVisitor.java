package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class rdfITripleVisitor extends nsISupports {

	/** Field <code>RDFITRIPLEVISITOR_IID_STRING</code>, value "aafea151-c271-4505-9978-a100d292800c". */
	public static final String RDFITRIPLEVISITOR_IID_STRING = "aafea151-c271-4505-9978-a100d292800c"; //$NON-NLS-1$
	/** Field <code>RDFITRIPLEVISITOR_IID</code>. */
	public static final nsID RDFITRIPLEVISITOR_IID = new nsID(RDFITRIPLEVISITOR_IID_STRING);

	/**
	 * There is one slot after nsISupports, used by Visit.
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
	public rdfITripleVisitor(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>Visit</code>.
	 * @param subject a subject
	 * @param predicate a predicate
	 * @param object a object
	 * @param triple a triple
	 * @return a result code
	 */
	public int Visit(int /*long*/subject, int /*long*/predicate, int /*long*/object, int triple) {
		// subject, predicate and object share one Java type, so the compiler cannot catch a change
		// in their order.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), subject, predicate, object, triple);
	}

}
