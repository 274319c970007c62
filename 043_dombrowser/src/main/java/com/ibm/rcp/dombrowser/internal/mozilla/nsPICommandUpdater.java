package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPICommandUpdater extends nsISupports {

	/** Field <code>NS_PICOMMANDUPDATER_IID_STRING</code>, value "B135F602-0BFE-11D5-A73C-F0E420E8293C". */
	public static final String NS_PICOMMANDUPDATER_IID_STRING = "B135F602-0BFE-11D5-A73C-F0E420E8293C"; //$NON-NLS-1$

	/** Field <code>NS_PICOMMANDUPDATER_IID</code>. */
	public static final nsID NS_PICOMMANDUPDATER_IID = new nsID(NS_PICOMMANDUPDATER_IID_STRING);

	/**
	 * There are two slots after nsISupports: Init, then CommandStatusChanged.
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
	public nsPICommandUpdater(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>Init</code>.
	 * @param target a target
	 * @return a result code
	 */
	public int Init(int /*long*/target) {
		// target is an address passed by value, and the result code is the only output.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), target);
	}

	/**
	 * Method <code>CommandStatusChanged</code>.
	 * @param params a params
	 * @return a result code
	 */
	public int CommandStatusChanged(byte[] params) {
		// params is a byte[], so it crosses as 8-bit units rather than 16-bit chars. Callers must
		// encode it before the call.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), params);
	}

}
