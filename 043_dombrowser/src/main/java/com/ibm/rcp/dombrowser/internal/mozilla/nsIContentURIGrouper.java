/*
 * Wraps a native object with one call: Group hands aURI and the group out address to vtable slot
 * 3, the first after the nsISupports slots, and returns the native int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentURIGrouper extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ICONTENTURIGROUPER_IID_STRING = "4bb38cb4-c3cb-4d17-9799-1b3132b39723"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTURIGROUPER_IID = new nsID(NS_ICONTENTURIGROUPER_IID_STRING);
	
	public nsIContentURIGrouper(int /*long*/ address) {
		super(address);
	}
	public int Group(int /*long*/ aURI, int /*long*/ group) {
		return XPCOM.VtblCall(3, getAddress(), aURI, group);
	}
}
