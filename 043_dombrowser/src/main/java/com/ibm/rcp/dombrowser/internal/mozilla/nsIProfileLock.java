package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProfileLock extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	public static final String NS_IPROFILELOCK_IID_STRING = "7c58c703-d245-4864-8d75-9648ca4a6139"; //$NON-NLS-1$
	public static final nsID NS_IPROFILELOCK_IID =
		new nsID(NS_IPROFILELOCK_IID_STRING);

	public nsIProfileLock (int address) {
		super(address);
	}

	/**
	 * Retrieve the locked directory.
	 */
	public int GetDirectory(int[] address) {
		// address[0] receives a pointer to the native directory object.
		return XPCOM.VtblCall(3, getAddress(), address);
	}

	/**
	 * Retrieve the locked directory's local directory.
	 */
	public int GetLocalDirectory(int[] address) {
		return XPCOM.VtblCall(4, getAddress(), address);
	}

	/**
	 * Retrieve the time of the lock that was replaced.
	 */
	public int GetReplacedLockTime(long[] aReplacedLockTime) {
		// This takes a long array because the lock time is a 64-bit value, which an int array
		// would truncate.
		return XPCOM.VtblCall(5, getAddress(), aReplacedLockTime);
	}

	/**
	 * Unlock the profile.
	 */
	public int Unlock() {
		return XPCOM.VtblCall(6, getAddress());
	}
}
