package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPIPromptService extends nsISupports {

	/** Field <code>NS_PIPROMPTSERVICE_IID_STRING</code>, value "C60A1955-6CB3-4827-8EF8-4F5C668AF0B3". */
	public static final String NS_PIPROMPTSERVICE_IID_STRING = "C60A1955-6CB3-4827-8EF8-4F5C668AF0B3"; //$NON-NLS-1$

	/** Field <code>NS_PIPROMPTSERVICE_IID</code>. */
	public static final nsID NS_PIPROMPTSERVICE_IID = new nsID(NS_PIPROMPTSERVICE_IID_STRING);

	/**
	 * There is one slot after nsISupports, used by DoDialog.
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
	public nsPIPromptService(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>DoDialog</code>.
	 * @param aParent a aParent
	 * @param aDialog a aDialog
	 * @param aParams a aParams
	 * @return a result code
	 */
	public int DoDialog(int /*long*/aParent, int /*long*/aDialog, byte[] aParams) {
		// aParent and aDialog are addresses of the same Java type, so swapping them compiles.
		// aParams crosses as 8-bit bytes, not 16-bit chars.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aParent, aDialog, aParams);
	}

}
