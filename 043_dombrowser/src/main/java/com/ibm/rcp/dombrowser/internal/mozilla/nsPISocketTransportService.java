package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsPISocketTransportService extends nsIRoutedSocketTransportService {

	/** Field <code>NS_PISOCKETTRANSPORTSERVICE_IID_STRING</code>, value "18f73bf1-b35b-4b7b-aa9a-11bcbdbc389c". */
	public static final String NS_PISOCKETTRANSPORTSERVICE_IID_STRING = "18f73bf1-b35b-4b7b-aa9a-11bcbdbc389c"; //$NON-NLS-1$

	/** Field <code>NS_PISOCKETTRANSPORTSERVICE_IID</code>. */
	public static final nsID NS_PISOCKETTRANSPORTSERVICE_IID = new nsID(NS_PISOCKETTRANSPORTSERVICE_IID_STRING);

	/**
	 * This count is absolute because the parent is nsIRoutedSocketTransportService. The ten
	 * methods below use slots 8 to 17.
	 */
	static final int LAST_METHOD_ID = 17;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsPISocketTransportService(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>Init</code>.
	 * @return a result code
	 */
	public int Init() {
		// The literal slots assume the parent's slots end at 7. If that changes, every number in
		// this class must shift with it.
		return XPCOM.VtblCall(8, getAddress());
	}

	/**
	 * Method <code>Shutdown</code>.
	 * @return a result code
	 */
	public int Shutdown() {
		return XPCOM.VtblCall(9, getAddress());
	}

	/**
	 * Method <code>GetAutodialEnabled</code>.
	 * @param autodialEnabled a autodialEnabled
	 * @return a result code
	 */
	public int GetAutodialEnabled(int[] autodialEnabled) {
		// autodialEnabled receives a flag as an int in its first element.
		return XPCOM.VtblCall(10, getAddress(), autodialEnabled);
	}

	/**
	 * Method <code>SetAutodialEnabled</code>.
	 * @param autodialEnabled a autodialEnabled
	 * @return a result code
	 */
	public int SetAutodialEnabled(int autodialEnabled) {
		return XPCOM.VtblCall(11, getAddress(), autodialEnabled);
	}

	/**
	 * Method <code>GetSendBufferSize</code>.
	 * @param result a result
	 * @return a result code
	 */
	public int GetSendBufferSize(int[/*long*/] result) {
		// The buffer size and the keepalive values below all come back in address-sized int[]
		// elements.
		return XPCOM.VtblCall(12, getAddress(), result);
	}

	/**
	 * Method <code>GetOffline</code>.
	 * @param result a result
	 * @return a result code
	 */
	public int GetOffline(int[] result) {
		return XPCOM.VtblCall(13, getAddress(), result);
	}

	/**
	 * Method <code>SetOffline</code>.
	 * @param aResult a aResult
	 * @return a result code
	 */
	public int SetOffline(int aResult) {
		return XPCOM.VtblCall(14, getAddress(), aResult);
	}

	/**
	 * Method <code>GetKeepaliveIdleTime</code>.
	 * @param seconds a seconds
	 * @return a result code
	 */
	public int GetKeepaliveIdleTime(int[/*long*/] seconds) {
		// seconds receives its value in the first element and must not be empty.
		return XPCOM.VtblCall(15, getAddress(), seconds);
	}

	/**
	 * Method <code>GetKeepaliveRetryInterval</code>.
	 * @param seconds a seconds
	 * @return a result code
	 */
	public int GetKeepaliveRetryInterval(int[/*long*/] seconds) {
		return XPCOM.VtblCall(16, getAddress(), seconds);
	}

	/**
	 * Method <code>GetKeepaliveProbeCount</code>.
	 * @param probeCount a probeCount
	 * @return a result code
	 */
	public int GetKeepaliveProbeCount(int[/*long*/] probeCount) {
		// This is slot 17, the last one, matching LAST_METHOD_ID above.
		return XPCOM.VtblCall(17, getAddress(), probeCount);
	}

}
