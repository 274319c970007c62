package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPIWindowWatcher extends nsISupports {

	/** Field <code>NS_PIWINDOWWATCHER_IID_STRING</code>, value "0f2d9d75-c46b-4114-802e-83b4655e61d2". */
	public static final String NS_PIWINDOWWATCHER_IID_STRING = "0f2d9d75-c46b-4114-802e-83b4655e61d2"; //$NON-NLS-1$

	/** Field <code>NS_PIWINDOWWATCHER_IID</code>. */
	public static final nsID NS_PIWINDOWWATCHER_IID = new nsID(NS_PIWINDOWWATCHER_IID_STRING);

	/**
	 * There are four slots after nsISupports, with AddWindow first and FindItemWithName last.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsPIWindowWatcher(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>AddWindow</code>.
	 * @param aWindow a aWindow
	 * @param aChromeContext a aChromeContext
	 * @return a result code
	 */
	public int AddWindow(int /*long*/aWindow, int /*long*/aChromeContext) {
		// aWindow and aChromeContext are addresses of the same Java type, so swapping them would
		// compile.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aWindow, aChromeContext);
	}

	/**
	 * Method <code>RemoveWindow</code>.
	 * @param aWindow a aWindow
	 * @return a result code
	 */
	public int RemoveWindow(int /*long*/aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWindow);
	}

	/**
	 * Method <code>OpenWindow2</code>.
	 * @param aParent a aParent
	 * @param aUrl a aUrl
	 * @param aName a aName
	 * @param aFeatures a aFeatures
	 * @param aCalledFromScript a aCalledFromScript
	 * @param aDialog a aDialog
	 * @param aNavigate a aNavigate
	 * @param aArgs a aArgs
	 * @param aIndexSandbox a aIndexSandbox
	 * @param _retval a _retval
	 * @return a result code
	 */
	public int OpenWindow2(int /*long*/aParent, byte[] aUrl, byte[] aName, byte[] aFeatures, int aCalledFromScript, int aDialog, int aNavigate, int aArgs, int aIndexSandbox, int[/*long*/] _retval) {
		// aUrl, aName and aFeatures cross as 8-bit bytes. The five int arguments after them must
		// stay in this order, because swapping any two still compiles. _retval receives an address
		// in its first element.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aParent, aUrl, aName, aFeatures, aCalledFromScript, aDialog, aNavigate, aArgs, aIndexSandbox, _retval);
	}

	/**
	 * Method <code>FindItemWithName</code>.
	 * @param name a name
	 * @param requestor a requestor
	 * @param aOriginalRequestor a aOriginalRequestor
	 * @param _retval a _retval
	 * @return a result code
	 */
	public int FindItemWithName(char[] name, int /*long*/requestor, int /*long*/aOriginalRequestor, int[/*long*/] _retval) {
		// Here name is a char[], so it crosses as 16-bit units, unlike the byte[] strings of
		// OpenWindow2.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), name, requestor, aOriginalRequestor, _retval);
	}

}
