/*
 * Wraps a native incremental download that is also an nsIRequest. Init passes the source,
 * destination, chunk size and interval, the getters read values back through arrays, and Start
 * passes an observer and a context. Each method returns the XPCOM status from the vtable slot its
 * offset selects.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIncrementalDownload extends nsIRequest {
	/**
	 * This class's methods use slots 19 - 6 = 13 up to 19; slots below 13 belong to the
	 * superclass.
	 */
	static final int LAST_METHOD_ID = 19;
	public static final String NS_IINCREMENTALDOWNLOAD_IID_STRING = "6687823f-56c4-461d-93a1-7f6cb7dfbfba";
	public static final nsID NS_IINCREMENTALDOWNLOAD_IID = new nsID(NS_IINCREMENTALDOWNLOAD_IID_STRING);

public nsIIncrementalDownload(int address) {
	super(address);
}

public int Init(int aURI, int aDest, int aChunkSize, int aInterval) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aURI, aDest, aChunkSize, aInterval);
}

public int GetURI(int[] aURI) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aURI);
}

public int GetFinalURI(int[] aFinalURI) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aFinalURI);
}

public int GetDestination(int[] aDestination) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aDestination);
}

/**
 * The long[] carries a 64-bit value, unlike the int[] getters above; the same holds for
 * GetCurrentSize.
 */
public int GetTotalSize(long[] aTotalSize) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aTotalSize);
}

public int GetCurrentSize(long[] aCurrentSize) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aCurrentSize);
}

public int Start(int aObserver, int aCtxt) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aObserver, aCtxt);
}

}
