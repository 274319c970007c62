/*
 * Extends the livemark-info wrapper with five more native methods. The parent already uses slots 3
 * through 12, so these continue at 13 through 17, and each forwards to XPCOM.VtblCall with the
 * wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozILivemark extends mozILivemarkInfo {

	/* 9f6fdfae-db9a-4bd8-bde1-148758cf1b18 */
	public static final String MOZILIVEMARK_IID_STRING = "9f6fdfae-db9a-4bd8-bde1-148758cf1b18"; //$NON-NLS-1$
	public static final nsID MOZILIVEMARK_IID = new nsID(MOZILIVEMARK_IID_STRING);

	/**
	 * Status codes 0 to 2, read through the short array that GetStatus takes.
	 */
	public static final short STATUS_READY = 0;
	public static final short STATUS_LOADING = 1;
	public static final short STATUS_FAILED = 2;

	/**
	 * The parent's LAST_METHOD_ID of 12 plus the five methods below gives 17.
	 */
	static final int LAST_METHOD_ID = 17;

	public mozILivemark(final int address) {
		super(address);
	}

	public int GetStatus(final short[] aStatus) {
		return XPCOM.VtblCall(13, getAddress(), aStatus);
	}

	public int Reload(final int aForceUpdate) {
		return XPCOM.VtblCall(14, getAddress(), aForceUpdate);
	}

	public int GetNodesForContainer(final int aContainer, final int[] _retval) {
		return XPCOM.VtblCall(15, getAddress(), aContainer, _retval);
	}

	public int RegisterForUpdates(final int aContainer, final int aObserver) {
		return XPCOM.VtblCall(16, getAddress(), aContainer, aObserver);
	}

	public int UnregisterForUpdates(final int aContainer) {
		return XPCOM.VtblCall(17, getAddress(), aContainer);
	}
}
