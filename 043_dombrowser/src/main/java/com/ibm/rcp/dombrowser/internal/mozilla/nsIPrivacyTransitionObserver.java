package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrivacyTransitionObserver extends nsISupports {
	/**
	 * There is one method of its own, at slot 3.
	 */
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IPRIVACYTRANSITIONOBSERVER_IID_STRING = "b4b1449d-0ef0-47f5-b62e-adc57fd49702"; //$NON-NLS-1$
	/** @exclude */
	public static final nsID NS_IPRIVACYTRANSITIONOBSERVER_IID =
		new nsID(NS_IPRIVACYTRANSITIONOBSERVER_IID_STRING);

	/**
	 * This constructor is an internal API. DO NOT USE
	 *
	 * @param address the address of the object
	 *
	 * @exclude
	 */
	public nsIPrivacyTransitionObserver(final int address) {
		super(address);
	}

	/**
	 * The wrapper of nsIPrivacyTransitionObserver.PrivateModeChanged().
	 *
	 * @param isPrivate whether the private mode is enabled
	 *
	 * @return the operation status code
	 */
	public int PrivateModeChanged(final int isPrivate) {
		// isPrivate is a boolean passed as an int.
		return XPCOM.VtblCall(3, getAddress(), isPrivate);
	}
}
