package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPIEditorTransaction extends nsISupports {

	/** Field <code>NS_PIEDITORTRANSACTION_IID_STRING</code>, value "4f18ada2-0ddc-11d5-9d3a-0060b0f8baff". */
	public static final String NS_PIEDITORTRANSACTION_IID_STRING = "4f18ada2-0ddc-11d5-9d3a-0060b0f8baff"; //$NON-NLS-1$

	/** Field <code>NS_PIEDITORTRANSACTION_IID</code>. */
	public static final nsID NS_PIEDITORTRANSACTION_IID = new nsID(NS_PIEDITORTRANSACTION_IID_STRING);

	/**
	 * There is one slot after nsISupports, used by GetTxnDescription.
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
	public nsPIEditorTransaction(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>GetTxnDescription</code>.
	 * @param result a result
	 * @return a result code
	 */
	public int GetTxnDescription(int /*long*/result) {
		// result is an address passed by value, not a one-element array. The description is
		// written into whatever it refers to, which the caller must supply.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), result);
	}

}
