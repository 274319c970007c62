/*
 * Wraps a native cache storage. It defines single-bit open flags and forwards six calls to
 * XPCOM.VtblCall at slots 3 to 8, counted down from LAST_METHOD_ID. Each method passes
 * getAddress() and its arguments through and returns the resulting int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheStorage extends nsISupports {

	static final int LAST_METHOD_ID = 8;
	
	public static final String NS_ICACHESTORAGE_IID_STRING = "ae0a673b-d0c3-49fa-a94d-d9debe8ab393"; //$NON-NLS-1$
	public static final nsID NS_ICACHESTORAGE_IID = new nsID(NS_ICACHESTORAGE_IID_STRING);
	
	
	/**
	 * OPEN_NORMALLY is 0 and sets no bit. The others are distinct bits from 1 to 64 and combine
	 * with OR, for example OPEN_READONLY | OPEN_PRIORITY = 2 | 4 = 6.
	 */
	public static final int OPEN_NORMALLY          = 0;
	public static final int OPEN_TRUNCATE          = 1 << 0;
	public static final int OPEN_READONLY          = 1 << 1;
	public static final int OPEN_PRIORITY          = 1 << 2;
	public static final int OPEN_BYPASS_IF_BUSY    = 1 << 3;
	public static final int CHECK_MULTITHREADED    = 1 << 4;
	public static final int OPEN_SECRETLY          = 1 << 5;
	public static final int OPEN_INTERCEPTED       = 1 << 6;
	
	public nsICacheStorage(int address) {
		super(address);
	}
	
	/**
	 * Slot 3; uri, idExtension, flags and callback all go to VtblCall as plain ints.
	 */
	public int AsyncOpenURI(int uri, int idExtension, int flags, int callback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), uri, idExtension, flags, callback);
	}

	public int OpenTruncate(int uri, int idExtension, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), uri, idExtension, result);
	}

	public int Exists(int uri, int idExtension, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), uri, idExtension, result);
	}

	public int AsyncDoomURI(int uri, int idExtension, int callback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), uri, idExtension, callback);
	}

	public int AsyncEvictStorage(int callback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), callback);
	}

	/**
	 * Slot 8, the highest; visitEntries is passed as an int.
	 */
	public int AsyncVisitStorage(int visitor, int visitEntries) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), visitor, visitEntries);
	}
}
