package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProcessChecker extends nsISupports {

	/**
	 * Equals the highest slot called below.
	 */
	static final int LAST_METHOD_ID = 7;
	public static final String NS_IPROCESSCHECKER_IID_STRING = "637e8538-4f8f-4a3d-8510-e74386233e19"; //$NON-NLS-1$
	public static final nsID NS_IPROCESSCHECKER_IID =
		new nsID(NS_IPROCESSCHECKER_IID_STRING);

	public nsIProcessChecker (int address) {
		super(address);
	}

	/**
	 * Given the PID of a child process, kill that child.
	 */
	public int KillChild(int[] processID) {
		return XPCOM.VtblCall(3, getAddress(), processID);
	}

	/**
	 * Assert that our parent has the given permission.
	 *
	 * @param permission  the permission to check.
	 */
	public int AssertPermission(int permission, int[] _retval) {
		// The answer is written into _retval[0]. The int returned is the XPCOM status code, not
		// the permission result.
		return XPCOM.VtblCall(4, getAddress(), permission, _retval);
	}

	/**
	 * Assert that the container OS process we're running in owns the app with
	 * the given id.
	 */
	public int AssertContainApp(int appId, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), appId, _retval);
	}

	/**
	 * Assert that our container OS process owns an app that has the given
	 * permission.
	 *
	 * @param permission  the permission to check.
	 */
	public int AssertAppHasPermission(int permission, int[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), permission, _retval);
	}

	/**
	 * Assert that our container OS process owns an app that has the given
	 * status.
	 *
	 * @param appStatus  Numeric status of an app
	 */
	public int AssertAppHasStatus(short appStatus, int[] _retval) {
		// appStatus is sent as a 16-bit short, so values outside that range cannot be passed.
		return XPCOM.VtblCall(7, getAddress(), appStatus, _retval);
	}
}
