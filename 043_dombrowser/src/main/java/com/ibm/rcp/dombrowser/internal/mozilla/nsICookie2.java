/*
 * Wraps a native cookie object whose address it holds, adding read-only accessors on top of those
 * inherited from nsICookie. Each getter forwards to a fixed vtable slot from 12 to 17 through
 * XPCOM.VtblCall and returns its status code, while the value itself is written into the caller's
 * one-element array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICookie2 extends nsICookie {

	/** @exclude */
	static final int LAST_METHOD_ID = 17;
	/** @exclude */
	public static final String NS_ICOOKIE2_IID_STRING = "05c420e5-03d0-4c7b-a605-df7ebe5ca326";
	/** @exclude */
	public static final nsID NS_ICOOKIE2_IID =
		new nsID(NS_ICOOKIE2_IID_STRING);

	/**
	 * @exclude
	 */
	public nsICookie2(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int GetRawHost(int rawHost) {
		return XPCOM.VtblCall(12, getAddress(), rawHost);
	}
	/**
	 * @exclude
	 */
	public int GetIsSession(int[] isSession) {
		return XPCOM.VtblCall(13, getAddress(), isSession);
	}
	/**
	 * @exclude
	 */
	public int GetExpiry(long[] expiry) {
		// The expiry goes into a long array so the full 64-bit value reaches the caller; read
		// expiry[0] only after checking the returned status.
		return XPCOM.VtblCall(14, getAddress(), expiry);
	}
	/**
	 * @exclude
	 */
	public int GetIsHttpOnly(int[] isHttpOnly) {
		return XPCOM.VtblCall(15, getAddress(), isHttpOnly);
	}
	/**
	 * @exclude
	 */
	public int GetCreationTime(long[] creationTime) {
		return XPCOM.VtblCall(16, getAddress(), creationTime);
	}
	/**
	 * @exclude
	 */
	public int GetLastAccessed(long[] lastAccessed) {
		return XPCOM.VtblCall(17, getAddress(), lastAccessed);
	}
}
