/*
 * Extends the database service wrapper, so it inherits slots 3 to 13 and adds four methods on
 * slots 14 to 17 that open and close the database and cache completion and miss entries.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierDBServiceWorker extends nsIUrlClassifierDBService {
	/**
	 * One past the parent's 13, four new slots bring the highest to 17; these numbers have to
	 * continue the parent's exactly.
	 */
	static final int LAST_METHOD_ID = 17;

	public static final String NS_IURLCLASSIFIERDBSERVICEWORKER_IID_STRING = "b7b505d0-bfa2-44db-abf8-6e2bfc25bbab"; //$NON-NLS-1$

	public static final nsID NS_IURLCLASSIFIERDBSERVICEWORKER_IID = 
		new nsID(NS_IURLCLASSIFIERDBSERVICEWORKER_IID_STRING);

	public nsIUrlClassifierDBServiceWorker(int /*long*/ address) {
		super(address);
	}

	public int OpenDb() {
		return XPCOM.VtblCall(14, getAddress());
	}

	public int CloseDb() {
		return XPCOM.VtblCall(15, getAddress());
	}

	/**
	 * aEntries is the address of a native array of cached results, passed without conversion.
	 */
	public int CacheCompletions(/*CacheResultArray*/ int /*long*/ aEntries) {
		return XPCOM.VtblCall(16, getAddress(), aEntries);
	}

	public int CacheMisses(/*PrefixArray*/ int /*long*/ aEntries) {
		return XPCOM.VtblCall(17, getAddress(), aEntries);
	}
}
