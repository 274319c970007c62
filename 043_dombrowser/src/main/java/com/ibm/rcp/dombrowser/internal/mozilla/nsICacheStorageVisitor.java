/*
 * Forwards three visitor calls to the native object through XPCOM.VtblCall at slots 3, 4 and 5.
 * They carry storage info, entry info and a completion notice, in that declaration order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheStorageVisitor extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_ICACHESTORAGEVISITOR_IID_STRING = "6cc7c253-93b6-482b-8e9d-1e04d8e9d655"; //$NON-NLS-1$
	public static final nsID NS_ICACHESTORAGEVISITOR_IID = new nsID(NS_ICACHESTORAGEVISITOR_IID_STRING);
		
	public nsICacheStorageVisitor(int address) {
		super(address);
	}

	/**
	 * Mixes int and long arguments, and consumption and capacity stay long when passed.
	 */
	public int OnCacheStorageInfo(int entryCount, long consumption, long capacity, int diskDirectory) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), entryCount, consumption, capacity, diskDirectory);
	}

	public int OnCacheEntryInfo(int uri, int idEnhance, long dataSize, int fetchCount, int lastModifiedTime, int expirationTime, int pinned) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), uri, idEnhance, dataSize, fetchCount, lastModifiedTime, expirationTime, pinned);
	}
	
	/**
	 * Slot 5, the highest, with no arguments beyond the address.
	 */
	public int OnCacheEntryVisitCompleted() {
		return XPCOM.VtblCall(LAST_METHOD_ID , getAddress());
	}
}
