package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the wrapper class of the interface Ci.nsIPresentationDeviceProvider.
 *
 */
public class nsIPresentationDeviceProvider extends nsISupports {
	/**
	 * Slots 3 to 5 are used here, so a subclass would start at 6.
	 */
	static final int LAST_METHOD_ID = 5;

	public static final String NS_IPRESENTATIONDEVICEPROVIDER_IID_STRING = "3db2578a-0f50-44ad-b01b-28427b71b7bf"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRESENTATIONDEVICEPROVIDER_IID =
		new nsID(NS_IPRESENTATIONDEVICEPROVIDER_IID_STRING);

	/**
	 * This constructor is an internal API. DO NOT USE
	 *
	 * @param address the address of the object
	 *
	 * @exclude
	 */
	public nsIPresentationDeviceProvider(final int address) {
		super(address);
	}

	/**
	 * The wrapper of nsIPresentationDeviceProvider.GetListener().
	 *
	 * @param result the <code>nsIPresentationDeviceListener</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetListener(final int[] result) {
		// The getter and setter take consecutive slots, 3 and 4, in declaration order. result[0]
		// receives the listener pointer.
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	/**
	 * The wrapper of nsIPresentationDeviceProvider.SetListener().
	 *
	 * @param listener the <code>nsIPresentationDeviceListener</code> pointer
	 *
	 * @return the operation status code
	 */
	public int SetListener(final int listener) {
		// listener is passed as a raw address.
		return XPCOM.VtblCall(4, getAddress(), listener);
	}

	/**
	 * The wrapper of nsIPresentationDeviceProvider.ForceDiscovery().
	 *
	 * @return the operation status code
	 */
	public int ForceDiscovery() {
		return XPCOM.VtblCall(5, getAddress());
	}
}
