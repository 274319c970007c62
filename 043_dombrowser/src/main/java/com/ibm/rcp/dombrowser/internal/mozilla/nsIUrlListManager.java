/*
 * Holds a native object address and forwards six calls to XPCOM.VtblCall, one slot per method, in
 * declaration order. The address from getAddress comes first, then the caller's arguments
 * unchanged. No state beyond the address is kept, so calls can come in any order as far as this
 * class is concerned.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlListManager extends nsISupports {

	/**
	 * Slots run from 8 - 5 = 3 for GetGethashUrl up to 8 for SafeLookup. Adding or removing a
	 * method means renumbering the offsets.
	 */
	static final int LAST_METHOD_ID = 8;

	public static final String NS_IURLLISTMANAGER_IID_STRING =
			"d60a08ee-5c83-4eb6-bdfb-79fd0716501e"; //$NON-NLS-1$
	public static final nsID NS_IURLLISTMANAGER_IID = new nsID(NS_IURLLISTMANAGER_IID_STRING);

	public nsIUrlListManager(final int pe) {
		super(pe);
	}

	public int GetGethashUrl(final int tableName, final int url) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, this.getAddress(), tableName, url);
	}

	/**
	 * gethashUrl is the only array argument; the other four are plain ints. All five go through in
	 * order with no checks.
	 */
	public int RegisterTable(final int tableName, final int providerName, final int useHash, final int updateUrl, final int[] gethashUrl) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, this.getAddress(), tableName, providerName, useHash, updateUrl, gethashUrl);
	}

	public int EnableUpdate(final int tableName) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), tableName);
	}

	public int DisableUpdate(final int tableName) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), tableName);
	}

	public int MaybeToggleUpdateChecking() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress());
	}

	public int SafeLookup(final int spec, final int callback) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), spec, callback);
	}

}
