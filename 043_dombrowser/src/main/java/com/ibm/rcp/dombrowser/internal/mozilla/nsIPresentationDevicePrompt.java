package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the wrapper class of the interface Ci.nsIPresentationDevicePrompt.
 *
 */
public class nsIPresentationDevicePrompt extends nsISupports {
	/**
	 * There is one method of its own, so the last slot equals its only slot, 3.
	 */
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IPRESENTATIONDEVICEPROMPT_IID_STRING = "ac1a7e44-de86-454f-a9f1-276de2539831"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRESENTATIONDEVICEPROMPT_IID =
		new nsID(NS_IPRESENTATIONDEVICEPROMPT_IID_STRING);

	/**
	 * This constructor is an internal API. DO NOT USE
	 *
	 * @param address the address of the object
	 *
	 * @exclude
	 */
	public nsIPresentationDevicePrompt(final int address) {
		super(address);
	}

	/**
	 * The wrapper of nsIPresentationDevicePrompt.PromptDeviceSelection().
	 *
	 * @param request the <code>nsIPresentationDeviceRequest</code> pointer
	 *
	 * @return the operation status code
	 */
	public int PromptDeviceSelection(final int request) {
		// request is a raw native pointer, not a Java wrapper object.
		return XPCOM.VtblCall(3, getAddress(), request);
	}
}
