/*
 * Wraps a native cache session with eleven calls, each forwarding a fixed slot index, getAddress()
 * and its arguments to XPCOM.VtblCall and returning that int. Slots run from 13 - 10 = 3 up to 13
 * in declaration order, and each getter and setter pair sits on adjacent slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheSession extends nsISupports {
		
	/**
	 * Every slot in this class is an offset from this value, so inserting a method means
	 * renumbering all offsets below it.
	 */
	static final int LAST_METHOD_ID = 13;
	
	public static final String NS_ICACHESESSION_IID_STRING = "1dd7708c-de48-4ffe-b5aa-cd218c762887"; //$NON-NLS-1$
	public static final nsID NS_ICACHESESSION_IID = new nsID(NS_ICACHESESSION_IID_STRING);
	
	public nsICacheSession(int address) {
		super(address);
	}

	public int GetDoomEntriesIfExpired(int[] aDoomEntriesIfExpire) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), aDoomEntriesIfExpire);
	}

	public int SetDoomEntriesIfExpired(int aDoomEntriesIfExpire) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aDoomEntriesIfExpire);
	}

	public int GetProfileDirectory(int[] aProfileDirectory) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aProfileDirectory);
	}

	public int SetProfileDirectory(int aProfileDirectory) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aProfileDirectory);
	}

	/**
	 * Slot 7; it takes the same first three arguments as AsyncOpenCacheEntry at slot 8 and differs
	 * only in its last one, an int array here and a listener int there.
	 */
	public int OpenCacheEntry(int clientKey, int accessRequest, int blockingMode, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), clientKey, accessRequest, blockingMode, result);
	}

	public int AsyncOpenCacheEntry(int clientKey, int accessRequest, int blockingMode, int listener) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), clientKey, accessRequest, blockingMode, listener);
	}

	/**
	 * Slot 9, with no arguments beyond the object's address.
	 */
	public int EvictEntries() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress());
	}

	public int IsStorageEnabled(int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), result);
	}

	public int DoomEntry(int clientKey, int listener) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), clientKey, listener);
	}

	public int GetIsPrivate(int[] aIsPrivate) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aIsPrivate);
	}

	public int SetIsPrivate(int aIsPrivate) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aIsPrivate);
	}

}
