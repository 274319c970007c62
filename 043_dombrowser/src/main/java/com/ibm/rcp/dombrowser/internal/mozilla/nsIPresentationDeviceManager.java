package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the wrapper class of the interface Ci.nsIPresentationDeviceManager.
 *
 */
public class nsIPresentationDeviceManager extends nsISupports {
	/**
	 * Highest vtable slot this wrapper uses. A subclass would number its own methods from
	 * LAST_METHOD_ID + 1, so this must change whenever a method slot is added or removed.
	 */
	static final int LAST_METHOD_ID = 7;

	/**
	 * Must match the native interface ID exactly, or a QueryInterface for this interface fails.
	 */
	public static final String NS_IPRESENTATIONDEVICEMANAGER_IID_STRING = "beb61db5-3d5f-454f-a15a-dbfa0337c569"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRESENTATIONDEVICEMANAGER_IID =
		new nsID(NS_IPRESENTATIONDEVICEMANAGER_IID_STRING);

	/**
	 * This constructor is an internal API. DO NOT USE
	 *
	 * @param address the address of the object
	 *
	 * @exclude
	 */
	public nsIPresentationDeviceManager(final int address) {
		super(address);
	}

	/**
	 * The wrapper of nsIPresentationDeviceManager.GetDeviceAvailable().
	 *
	 * @param result the device availability flag
	 *
	 * @return the operation status code
	 */
	public int GetDeviceAvailable(final int[] result) {
		// Slots 0 to 2 belong to nsISupports, so this interface's first method is slot 3. The
		// result array needs at least one element for the out value.
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	/**
	 * The wrapper of nsIPresentationDeviceManager.AddDeviceProvider().
	 *
	 * @param provider the <code>nsIPresentationDeviceProvider</code> pointer
	 *
	 * @return the operation status code
	 */
	public int AddDeviceProvider(final int provider) {
		return XPCOM.VtblCall(4, getAddress(), provider);
	}

	/**
	 * The wrapper of nsIPresentationDeviceManager.RemoveDeviceProvider().
	 *
	 * @param provider the <code>nsIPresentationDeviceProvider</code> pointer
	 *
	 * @return the operation status code
	 */
	public int RemoveDeviceProvider(final int provider) {
		return XPCOM.VtblCall(5, getAddress(), provider);
	}

	/**
	 * The wrapper of nsIPresentationDeviceManager.ForceDiscovery().
	 *
	 * @return the operation status code
	 */
	public int ForceDiscovery() {
		// This is slot 6 here, while the provider's ForceDiscovery is slot 5, because slots are
		// counted per interface.
		return XPCOM.VtblCall(6, getAddress());
	}

	/**
	 * The wrapper of nsIPresentationDeviceManager.GetAvailableDevices().
	 *
	 * @param result the <code>nsIArray</code> pointer
	 *
	 * @return the operation status code
	 */
	public int GetAvailableDevices(final int[] result) {
		return XPCOM.VtblCall(7, getAddress(), result);
	}
}
