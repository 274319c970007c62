package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPILoadGroupInternal extends nsISupports {

	/** Field <code>NS_PILOADGROUPINTERNAL_IID_STRING</code>, value "6ef2f8ac-9584-48f3-957a-0c94fff0c8c7". */
	public static final String NS_PILOADGROUPINTERNAL_IID_STRING = "6ef2f8ac-9584-48f3-957a-0c94fff0c8c7"; //$NON-NLS-1$

	/** Field <code>NS_PILOADGROUPINTERNAL_IID</code>. */
	public static final nsID NS_PILOADGROUPINTERNAL_IID = new nsID(NS_PILOADGROUPINTERNAL_IID_STRING);

	/**
	 * There is one slot after nsISupports, used by OnEndPageLoad.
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
	public nsPILoadGroupInternal(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>OnEndPageLoad</code>.
	 * @param channel a channel
	 * @return a result code
	 */
	public int OnEndPageLoad(int /*long*/channel) {
		// channel is an address passed by value, and the result code is the only output.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), channel);
	}

}
