/*
 * Wraps a native cache-storage service with nine calls at slots 3 to 11, counted down from
 * LAST_METHOD_ID. The five methods named with Storage each take a caller-supplied int result
 * array. Every call forwards getAddress() and its arguments to XPCOM.VtblCall and returns that
 * int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheStorageService extends nsISupports {

	static final int LAST_METHOD_ID = 11;
	
	public static final String NS_ICACHESTORAGESERVICE_IID_STRING = "ae29c44b-fbc3-4552-afaf-0a157ce771e7"; //$NON-NLS-1$
	public static final nsID NS_ICACHESTORAGESERVICE_IID = new nsID(NS_ICACHESTORAGESERVICE_IID_STRING);
	
	/**
	 * 0x1 and 0x2 are separate bits, and PURGE_EVERYTHING (255) has both set, so 0xFF &
	 * PURGE_DISK_ALL is nonzero.
	 */
	public static final int PURGE_DISK_DATA_ONLY =  0x1;
	public static final int PURGE_DISK_ALL       =  0x2;
	/**
	 * Matches the native PURGE_EVERYTHING value 0xFF.
	 */
	public static final int PURGE_EVERYTHING     =  0xFF;
	
	public nsICacheStorageService(int address) {
		super(address);
	}
	
	public int MemoryCacheStorage(int loadContextInfo, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), loadContextInfo, result);
	}

	public int DiskCacheStorage(int loadContextInfo, int usePrivateBrowsing, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), loadContextInfo, usePrivateBrowsing, result);
	}

	public int PinningCacheStorage(int aLoadContextInfo, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aLoadContextInfo, result);
	}

	public int AppCacheStorage(int loadContextInfo, int appCache, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), loadContextInfo, appCache, result);
	}

	public int SynthesizedCacheStorage(int loadContextInfo, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), loadContextInfo, result);
	}

	/**
	 * Slot 8, with no arguments beyond the address.
	 */
	public int Clear() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress());
	}

	/**
	 * Slot 9; flags goes to VtblCall as given.
	 */
	public int PurgeFromMemory(int flags) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), flags);
	}

	public int GetIoTarget(int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), result);
	}

	public int AsyncGetDiskConsumption(int observer) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), observer);
	}

}
