package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the wrapper class of the interface Ci.nsIPresentationSessionRequest.
 *
 */
public class nsIPresentationSessionRequest extends nsISupports {
	/**
	 * Slots 3 to 6 are used, one per getter.
	 */
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IPRESENTATIONSESSIONREQUEST_IID_STRING = "d808a084-d0f8-455a-a8df-5879e05a755b"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRESENTATIONSESSIONREQUEST_IID =
		new nsID(NS_IPRESENTATIONSESSIONREQUEST_IID_STRING);

	/**
	 * This constructor is an internal API. DO NOT USE
	 *
	 * @param address the address of the object
	 *
	 * @exclude
	 */
	public nsIPresentationSessionRequest(final int address) {
		super(address);
	}

	/**
	 * The wrapper of nsIPresentationSessionRequest.GetDevice().
	 *
	 * @param result the <code>nsIPresentationDevice</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetDevice(final int[] result) {
		// Interface pointers come back through a one-element array. Strings are instead written
		// into a caller-supplied string object passed as an int.
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	/**
	 * The wrapper of nsIPresentationSessionRequest.GetUrl().
	 *
	 * @param url the <code>nsAString</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetUrl(final int url) {
		// url is a caller-owned string object that the call fills.
		return XPCOM.VtblCall(4, getAddress(), url);
	}

	/**
	 * The wrapper of nsIPresentationSessionRequest.GetPresentationId().
	 *
	 * @param id the <code>nsAString</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetPresentationId(final int id) {
		return XPCOM.VtblCall(5, getAddress(), id);
	}

	/**
	 * The wrapper of nsIPresentationSessionRequest.GetControlChannel().
	 *
	 * @param result the <code>nsIPresentationControlChannel</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetControlChannel(final int[] result) {
		// result[0] receives the control channel pointer.
		return XPCOM.VtblCall(6, getAddress(), result);
	}
}
