package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsIXULTreeBuilder extends nsISupports {

	/** Field <code>NS_IXULTREEBUILDER_IID_STRING</code>, value "06b31b15-ebf5-4e74-a0e2-6bc0a18a3969". */
	public static final String NS_IXULTREEBUILDER_IID_STRING = "06b31b15-ebf5-4e74-a0e2-6bc0a18a3969"; //$NON-NLS-1$

	/** Field <code>NS_IXULTREEBUILDER_IID</code>. */
	public static final nsID NS_IXULTREEBUILDER_IID = new nsID(NS_IXULTREEBUILDER_IID_STRING);

	/**
	 * Subclasses number their own slots after this value, so it must equal the highest slot used
	 * below: five past the nsISupports slots.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsIXULTreeBuilder(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>GetResourceAtIndex</code>.
	 * @param rowIndex a rowIndex
	 * @param resource a resource
	 * @return a result code
	 */
	public int GetResourceAtIndex(int rowIndex, int[/*long*/] resource) {
		// The slot order must match the native interface, with GetResourceAtIndex first after the
		// nsISupports slots. resource is an out-parameter and must have at least one element.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), rowIndex, resource);
	}

	/**
	 * Method <code>GetIndexOfResource</code>.
	 * @param aResource a aResource
	 * @param rowIndex a rowIndex
	 * @return a result code
	 */
	public int GetIndexOfResource(int /*long*/aResource, int[/*long*/] rowIndex) {
		// rowIndex receives the row in its first element. aResource is passed by value as an
		// address.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aResource, rowIndex);
	}

	/**
	 * Method <code>AddObserver</code>.
	 * @param observer a observer
	 * @return a result code
	 */
	public int AddObserver(int /*long*/observer) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), observer);
	}

	/**
	 * Method <code>RemoveObserver</code>.
	 * @param observer a observer
	 * @return a result code
	 */
	public int RemoveObserver(int /*long*/observer) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), observer);
	}

	/**
	 * Method <code>Sort</code>.
	 * @param sortResource a sortResource
	 * @return a result code
	 */
	public int Sort(int /*long*/sortResource) {
		// Sort is the fifth and last slot, matching LAST_METHOD_ID above. Adding a method means
		// raising both.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), sortResource);
	}

}
