/*
 * Gives Java calls into a native cache entry by vtable index. Each method sends getAddress() and
 * its arguments to XPCOM.VtblCall at a fixed offset past nsISupports.LAST_METHOD_ID, from +1 up to
 * +28, and returns the native result code; values come back through array arguments. Offsets are
 * written out per method rather than derived from their order in this class, so a method's
 * position here does not set its slot and each index must match the native slot exactly.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICacheEntry extends nsISupports {
	static final public String NS_ICACHEENTRY_IID_STRING = "607c2a2c-0a48-40b9-a956-8cf2bb9857cf"; //$NON-NLS-1$
	static final public nsID NS_ICACHEENTRY_IID = new nsID(NS_ICACHEENTRY_IID_STRING);
	
	/**
	 * Twenty-eight slots past nsISupports; within this class only HasWriteAccess uses this
	 * constant directly.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 28;
	
	/**
	 * Set to -1, which in a Java int has every bit set, so a native side reading it as unsigned
	 * sees the largest 32-bit value.
	 */
	public static final int NO_EXPIRATION_TIME = -1;

	public nsICacheEntry(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * Unlike the other getters here, aKey is a handle passed by value rather than an array, so the
	 * key is not returned through a Java array.
	 */
	public int /*long*/ GetKey(int /*long*/ aKey) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aKey);
	}
	
	public int /*long*/ GetPersistent(int /*long*/[] aPersistToDisk) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aPersistToDisk);
	}
	
	public int /*long*/ GetFetchCount(int /*long*/[] aFetchCount) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aFetchCount);
	}
	
	public int /*long*/ GetLastFetched(int /*long*/[] aLastFetched) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aLastFetched);
	}
	
	public int /*long*/ GetLastModified(int /*long*/[] aLastModified) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aLastModified);
	}
	
	public int /*long*/ GetExpirationTime(int /*long*/[] aExpirationTime) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aExpirationTime);
	}
	
	public int /*long*/ SetExpirationTime(int /*long*/ aExpirationTime) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aExpirationTime);
	}
	
	/**
	 * aSecondsFromNow goes to slot +8 as an int, so it is limited to the Java int range.
	 */
	public int /*long*/ ForceValidFor(int /*long*/ aSecondsFromNow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aSecondsFromNow);
	}
	
	public int /*long*/ GetIsForcedValid(int /*long*/[] aIsForcedValid) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aIsForcedValid);
	}
	
	
	
	
	/**
	 * The size is a 64-bit Java long, sent to slot +13.
	 */
	public int /*long*/ SetPredictedDataSize(long /*long*/ aPredictedDataSize) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aPredictedDataSize);
	}
	
	public int /*long*/ GetSecurityInfo(int /*long*/[] aSecurityInfo) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aSecurityInfo);
	}
	
	public int /*long*/ SetSecurityInfo(int /*long*/ aSecurityInfo) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aSecurityInfo);
	}
	
	public int /*long*/ GetStorageDataSize(int /*long*/[] aStorageDataSize) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aStorageDataSize);
	}
	
	public int /*long*/ AsyncDoom(int /*long*/ listener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), listener);
	}
	
	/**
	 * key goes over as raw bytes and the element comes back through value; SetMetaDataElement at
	 * +19 takes both as byte arrays instead.
	 */
	public int /*long*/ GetMetaDataElement(byte[] key, int /*long*/[] value) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), key, value);
	}
	
	public int /*long*/ SetMetaDataElement(byte[] key, byte[] value) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), key, value);
	}
	
	public int /*long*/ VisitMetaData(int /*long*/ visitor) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), visitor);
	}
	
	public int /*long*/ MetaDataReady() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress());
	}
	
	public int /*long*/ SetValid() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress());
	}
	
	/**
	 * Slot +23; the access mode passes by value and the new entry comes back through _retval.
	 */
	public int /*long*/ Recreate(int /*long*/ aAccessRequested, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), aAccessRequested, _retval);
	}
	
	
	public int /*long*/ Close() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress());
	}
	
	public int /*long*/ MarkValid() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress());
	}
	
	public int /*long*/ MaybeMarkValid() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress());
	}
	
	/**
	 * Slot +28, equal to LAST_METHOD_ID; the answer comes back through _retval.
	 */
	public int /*long*/ HasWriteAccess(int /*long*/ aAccessRequested, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsICacheEntry.LAST_METHOD_ID, getAddress(), aAccessRequested, _retval);
	}
}
