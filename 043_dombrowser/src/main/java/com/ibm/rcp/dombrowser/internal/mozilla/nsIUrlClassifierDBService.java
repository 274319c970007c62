/*
 * Wraps a native URL-classifier database service, forwarding lookups, table queries,
 * hash-completer registration, update streaming calls and a database reset to XPCOM.VtblCall slots
 * 3 to 13. Every parameter is a pointer-sized int or a long, and the inline markers name the
 * native type each address refers to. The methods take no Java-side state beyond the wrapped
 * address, so any required call order is enforced only by the native service.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierDBService extends nsISupports {
	/**
	 * nsIUrlClassifierDBServiceWorker continues numbering from this value, starting at 14.
	 */
	static final int LAST_METHOD_ID = 13;

	public static final String NS_IURLCLASSIFIERDBSERVICE_IID_STRING = "7a258022-6765-11e5-b379-b37b1f2354be"; //$NON-NLS-1$

	public static final nsID NS_IURLCLASSIFIERDBSERVICE_IID = 
		new nsID(NS_IURLCLASSIFIERDBSERVICE_IID_STRING);

	public nsIUrlClassifierDBService(int /*long*/ address) {
		super(address);
	}

	/**
	 * The three addresses are passed through unchanged, and the results go to aCallback rather
	 * than a return value.
	 */
	public int Lookup(/*nsIPrincipal*/ int /*long*/ aPrincipal, /*ACString*/ int /*long*/ aTables, /*nsIUrlClassifierCallback*/ int /*long*/ aCallback) {
		return XPCOM.VtblCall(3, getAddress(), aPrincipal, aTables, aCallback);
	}

	public int GetTables(/*nsIUrlClassifierCallback*/ int /*long*/ aCallback) {
		return XPCOM.VtblCall(4, getAddress(), aCallback);
	}

	public int SetHashCompleter(/*ACString*/ int /*long*/ aTableName, /*nsIUrlClassifierHashCompleter*/ int /*long*/ aCompleter) {
		return XPCOM.VtblCall(5, getAddress(), aTableName, aCompleter);
	}

	/**
	 * aLastUpdateTime is a long so its 64-bit value is not truncated.
	 */
	public int SetLastUpdateTime(/*ACString*/ int /*long*/ aTableName, long /*long*/ aLastUpdateTime) {
		return XPCOM.VtblCall(6, getAddress(), aTableName, aLastUpdateTime);
	}

	public int BeginUpdate(/*nsIUrlClassifierUpdateObserver*/ int /*long*/ aObserver, /*ACString*/ int /*long*/ aUpdateTables) {
		return XPCOM.VtblCall(7, getAddress(), aObserver, aUpdateTables);
	}

	public int BeginStream(/*ACString*/ int /*long*/ aTable) {
		return XPCOM.VtblCall(8, getAddress(), aTable);
	}

	public int UpdateStream(/*ACString*/ int /*long*/ aUpdateChunk) {
		return XPCOM.VtblCall(9, getAddress(), aUpdateChunk);
	}

	/**
	 * The calls from FinishStream through ResetDatabase take no arguments and act only on the
	 * native object's own state.
	 */
	public int FinishStream() {
		return XPCOM.VtblCall(10, getAddress());
	}

	public int FinishUpdate() {
		return XPCOM.VtblCall(11, getAddress());
	}

	public int CancelUpdate() {
		return XPCOM.VtblCall(12, getAddress());
	}

	public int ResetDatabase() {
		return XPCOM.VtblCall(13, getAddress());
	}
}
