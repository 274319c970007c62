package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsIXULTreeBuilderObserver extends nsISupports {

	/** Field <code>NS_IXULTREEBUILDEROBSERVER_IID_STRING</code>, value "57CED9A7-EC0B-4A0E-8AEB-5DA32EBE951C". */
	public static final String NS_IXULTREEBUILDEROBSERVER_IID_STRING = "57CED9A7-EC0B-4A0E-8AEB-5DA32EBE951C"; //$NON-NLS-1$

	/** Field <code>NS_IXULTREEBUILDEROBSERVER_IID</code>. */
	public static final nsID NS_IXULTREEBUILDEROBSERVER_IID = new nsID(NS_IXULTREEBUILDEROBSERVER_IID_STRING);

	/**
	 * There are nine slots after the nsISupports ones, from CanDrop at +1 to OnPerformActionOnCell
	 * at +9. Subclasses count on from here.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 9;

	/** Constant <code>DROP_BEFORE = -1</code>. */
	public static final int DROP_BEFORE = -1;

	/** Constant <code>DROP_ON = 0</code>. */
	public static final int DROP_ON = 0;

	/** Constant <code>DROP_AFTER = 0x1</code>. */
	public static final int DROP_AFTER = 0x1;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsIXULTreeBuilderObserver(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>CanDrop</code>.
	 * @param index a index
	 * @param orientation a orientation
	 * @param dataTransfer a dataTransfer
	 * @param _retval a _retval
	 * @return a result code
	 */
	public int CanDrop(int index, int orientation, int /*long*/dataTransfer, int[] _retval) {
		// orientation takes DROP_BEFORE (-1), DROP_ON (0) or DROP_AFTER (1). _retval receives the
		// answer in its first element and must not be empty.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), index, orientation, dataTransfer, _retval);
	}

	/**
	 * Method <code>OnDrop</code>.
	 * @param row a row
	 * @param orientation a orientation
	 * @param dataTransfer a dataTransfer
	 * @return a result code
	 */
	public int OnDrop(int row, int orientation, int /*long*/dataTransfer) {
		// OnDrop takes the same orientation values as CanDrop. dataTransfer is a native address
		// passed by value, not a Java object.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), row, orientation, dataTransfer);
	}

	/**
	 * Method <code>OnToggleOpenState</code>.
	 * @param index a index
	 * @return a result code
	 */
	public int OnToggleOpenState(int index) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), index);
	}

	/**
	 * Method <code>OnCycleHeader</code>.
	 * @param colID a colID
	 * @param elt a elt
	 * @return a result code
	 */
	public int OnCycleHeader(char[] colID, int /*long*/elt) {
		// colID is a char[], so it crosses as 16-bit units. elt is a native address.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), colID, elt);
	}

	/**
	 * Method <code>OnCycleCell</code>.
	 * @param row a row
	 * @param colID a colID
	 * @return a result code
	 */
	public int OnCycleCell(int row, char[] colID) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), row, colID);
	}

	/**
	 * Method <code>OnSelectionChanged</code>.
	 * @return a result code
	 */
	public int OnSelectionChanged() {
		// This is the only call in this class with no argument besides the object's own address.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
	}

	/**
	 * Method <code>OnPerformAction</code>.
	 * @param action a action
	 * @return a result code
	 */
	public int OnPerformAction(char[] action) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), action);
	}

	/**
	 * Method <code>OnPerformActionOnRow</code>.
	 * @param action a action
	 * @param row a row
	 * @return a result code
	 */
	public int OnPerformActionOnRow(char[] action, int row) {
		// action and row must keep this order to match the native signature. Since one is char[]
		// and the other int, the compiler rejects a swap.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), action, row);
	}

	/**
	 * Method <code>OnPerformActionOnCell</code>.
	 * @param action a action
	 * @param row a row
	 * @param colID a colID
	 * @return a result code
	 */
	public int OnPerformActionOnCell(char[] action, int row, char[] colID) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), action, row, colID);
	}

}
