package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPIDNSService extends nsIDNSService {

	/** Field <code>NS_PIDNSSERVICE_IID_STRING</code>, value "6b16fb1f-5709-4c94-a89f-a22be873c54d". */
	public static final String NS_PIDNSSERVICE_IID_STRING = "6b16fb1f-5709-4c94-a89f-a22be873c54d"; //$NON-NLS-1$

	/** Field <code>NS_PIDNSSERVICE_IID</code>. */
	public static final nsID NS_PIDNSSERVICE_IID = new nsID(NS_PIDNSSERVICE_IID_STRING);

	/**
	 * This count is absolute rather than relative to nsISupports because the parent is
	 * nsIDNSService. The six methods below use slots 10 to 15.
	 */
	static final int LAST_METHOD_ID = 15;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsPIDNSService(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>Init</code>.
	 * @return a result code
	 */
	public int Init() {
		// The literal slot numbers assume the nsIDNSService slots end at 9. If that parent's slot
		// count changes, every number in this class must move with it.
		return XPCOM.VtblCall(10, getAddress());
	}

	/**
	 * Method <code>Shutdown</code>.
	 * @return a result code
	 */
	public int Shutdown() {
		return XPCOM.VtblCall(11, getAddress());
	}

	/**
	 * Method <code>GetPrefetchEnabled</code>.
	 * @param result a result
	 * @return a result code
	 */
	public int GetPrefetchEnabled(int[] result) {
		// result receives a flag as an int in its first element.
		return XPCOM.VtblCall(12, getAddress(), result);
	}

	/**
	 * Method <code>SetPrefetchEnabled</code>.
	 * @param prefetchEnabled a prefetchEnabled
	 * @return a result code
	 */
	public int SetPrefetchEnabled(int prefetchEnabled) {
		// prefetchEnabled is a flag carried as an int.
		return XPCOM.VtblCall(13, getAddress(), prefetchEnabled);
	}

	/**
	 * Method <code>GetOffline</code>.
	 * @param result a result
	 * @return a result code
	 */
	public int GetOffline(int[] result) {
		return XPCOM.VtblCall(14, getAddress(), result);
	}

	/**
	 * Method <code>SetOffline</code>.
	 * @param aResult a aResult
	 * @return a result code
	 */
	public int SetOffline(int aResult) {
		// This is slot 15, the last one, matching LAST_METHOD_ID above.
		return XPCOM.VtblCall(15, getAddress(), aResult);
	}

}
