package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the wrapper class of the interface Ci.nsIPresentationDeviceRequest.
 *
 */
public class nsIPresentationDeviceRequest extends nsISupports {
	/**
	 * Slots 3 to 6; Select and Cancel close the range.
	 */
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IPRESENTATIONDEVICEREQUEST_IID_STRING = "b2aa7f6a-9448-446a-bba4-9c29638b0ed4"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRESENTATIONDEVICEREQUEST_IID =
		new nsID(NS_IPRESENTATIONDEVICEREQUEST_IID_STRING);

	/**
	 * This constructor is an internal API. DO NOT USE
	 *
	 * @param address the address of the object
	 *
	 * @exclude
	 */
	public nsIPresentationDeviceRequest(final int address) {
		super(address);
	}

	/**
	 * The wrapper of nsIPresentationDeviceRequest.GetOrigin().
	 *
	 * @param origin the <code>nsAString</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetOrigin(final int origin) {
		// origin is the address of a caller-supplied string that the call fills in, so it is
		// passed by value rather than as an array.
		return XPCOM.VtblCall(3, getAddress(), origin);
	}

	/**
	 * The wrapper of nsIPresentationDeviceRequest.GetRequestURL().
	 *
	 * @param url the <code>nsAString</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetRequestURL(final int url) {
		return XPCOM.VtblCall(4, getAddress(), url);
	}

	/**
	 * The wrapper of nsIPresentationDeviceRequest.Select().
	 *
	 * @param device the <code>nsIPresentationDevice</code> pointer
	 *
	 * @return the operation status code
	 */
	public int Select(final int device) {
		// device is a raw pointer. Slots 5 and 6 must stay in step with LAST_METHOD_ID.
		return XPCOM.VtblCall(5, getAddress(), device);
	}

	/**
	 * The wrapper of nsIPresentationDeviceRequest.Cancel().
	 *
	 * @return the operation status code
	 */
	public int Cancel() {
		return XPCOM.VtblCall(6, getAddress());
	}
}
