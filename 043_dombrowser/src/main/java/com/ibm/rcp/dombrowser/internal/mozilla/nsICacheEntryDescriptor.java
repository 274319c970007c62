/*
 * Extends the nsICacheEntryInfo wrapper with twenty-three more calls on a native cache descriptor.
 * Their slots are counted past nsICacheEntryInfo.LAST_METHOD_ID, which is
 * nsISupports.LAST_METHOD_ID + 9, so SetExpirationTime at parent + 1 is absolute slot
 * nsISupports.LAST_METHOD_ID + 10. Each method passes getAddress() and its arguments to
 * XPCOM.VtblCall and returns the native result code; outputs come back through array arguments.
 * The inherited getters act on the same native address, so one object serves both sets of calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICacheEntryDescriptor extends nsICacheEntryInfo {
	static final public String NS_ICACHEENTRYDESCRIPTOR_IID_STRING = "90b17d31-46aa-4fb1-a206-473c966cbc18"; //$NON-NLS-1$
	static final public nsID NS_ICACHEENTRYDESCRIPTOR_IID = new nsID(NS_ICACHEENTRYDESCRIPTOR_IID_STRING);
	
	/**
	 * Parent's nine slots plus twenty-three, so it equals the parent + 23 index VisitMetaData uses
	 * as the last slot.
	 */
	static final int LAST_METHOD_ID = nsICacheEntryInfo.LAST_METHOD_ID + 23;

	public nsICacheEntryDescriptor(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The comment marks a uint32_t native parameter held in a signed Java int; values above
	 * 2147483647 must be passed in their negative two's-complement form, for example 4294967295 as
	 * -1.
	 */
	public int /*long*/ SetExpirationTime(/*uint32_t*/ int /*long*/ aExpirationTime) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 1, getAddress(), aExpirationTime);
	}
	
	public int /*long*/ SetDataSize(/*uint32_t*/ int /*long*/ aDataSize) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 2, getAddress(), aDataSize);
	}
	
	/**
	 * offset is unsigned on the native side as well; the opened stream comes back through _retval,
	 * and OpenOutputStream at +4 follows the same shape.
	 */
	public int /*long*/ OpenInputStream(/*uint32_t*/ int /*long*/ offset, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 3, getAddress(), offset, _retval);
	}
	
	public int /*long*/ OpenOutputStream(/*uint32_t*/ int /*long*/ offset, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 4, getAddress(), offset, _retval);
	}
	
	public int /*long*/ GetCacheElement(int /*long*/[] aCacheElement) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 5, getAddress(), aCacheElement);
	}
	
	public int /*long*/ SetCacheElement(int /*long*/ aCacheElement) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 6, getAddress(), aCacheElement);
	}
	
	
	/**
	 * Unlike the uint32_t setters, the predicted size is a 64-bit Java long, sent to slot parent +
	 * 8.
	 */
	public int /*long*/ SetPredictedDataSize(long /*long*/ aPredictedDataSize) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 8, getAddress(), aPredictedDataSize);
	}
	
	public int /*long*/ GetAccessGranted(int /*long*/[] aAccessGranted) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 9, getAddress(), aAccessGranted);
	}
	
	public int /*long*/ GetStoragePolicy(int /*long*/[] aStoragePolicy) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 10, getAddress(), aStoragePolicy);
	}
	
	public int /*long*/ SetStoragePolicy(int /*long*/ aStoragePolicy) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 11, getAddress(), aStoragePolicy);
	}
	
	public int /*long*/ GetFile(int /*long*/[] aFile) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 12, getAddress(), aFile);
	}
	
	public int /*long*/ GetSecurityInfo(int /*long*/[] aSecurityInfo) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 13, getAddress(), aSecurityInfo);
	}
	
	public int /*long*/ SetSecurityInfo(int /*long*/ aSecurityInfo) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 14, getAddress(), aSecurityInfo);
	}
	
	public int /*long*/ GetStorageDataSize(int /*long*/[] aStorageDataSize) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 15, getAddress(), aStorageDataSize);
	}
	
	public int /*long*/ Doom() {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 16, getAddress());
	}
	
	/**
	 * status is forwarded as is to slot parent + 17; Doom at +16 takes no argument.
	 */
	public int /*long*/ DoomAndFailPendingRequests(int /*long*/ status) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 17, getAddress(), status);
	}
	
	public int /*long*/ AsyncDoom(int /*long*/ listener) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 18, getAddress(), listener);
	}
	
	public int /*long*/ MarkValid() {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 19, getAddress());
	}
	
	public int /*long*/ Close() {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 20, getAddress());
	}
	
	public int /*long*/ GetMetaDataElement(byte[] key, int /*long*/[] value) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 21, getAddress(), key, value);
	}
	
	public int /*long*/ SetMetaDataElement(byte[] key, byte[] value) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 22, getAddress(), key, value);
	}
	
	public int /*long*/ VisitMetaData(int /*long*/ visitor) {
		return XPCOM.VtblCall(nsICacheEntryInfo.LAST_METHOD_ID + 23, getAddress(), visitor);
	}
}
