/*
 * Extends nsITreeView with certificate tree calls on slots 35 to 40 of XPCOM.VtblCall. They load
 * certificates by type, optionally from a cache handle, fetch a certificate or tree item by row
 * index, check host-port overrides and delete an entry.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertTree extends nsITreeView {

	public static final String NS_ICERTTREE_IID_STRING = "55d5ad6b-5572-47fe-941c-f01fe723659e"; //$NON-NLS-1$

	public static final nsID NS_ICERTTREE_IID = new nsID(NS_ICERTTREE_IID_STRING);

	/**
	 * Matches the highest slot used below, 40, as this class places its calls after those of
	 * nsITreeView.
	 */
	static final int LAST_METHOD_ID = 40;

	public nsICertTree(int address) {
		super(address);
	}

	public int LoadCerts(int type) {
		return XPCOM.VtblCall(35, getAddress(), type);
	}

	public int LoadCertsFromCache(int type, int cache) {
		return XPCOM.VtblCall(36, getAddress(), type, cache);
	}

	public int GetCert(int index, int[] cert) {
		return XPCOM.VtblCall(37, getAddress(), index, cert);
	}

	public int GetTreeItem(int index, int[] item) {
		return XPCOM.VtblCall(38, getAddress(), index, item);
	}

	public int IsHostPortOverride(int index, int[] isOverride) {
		return XPCOM.VtblCall(39, getAddress(), index, isOverride);
	}

	public int DeleteEntryObject(int index) {
		return XPCOM.VtblCall(40, getAddress(), index);
	}
}
