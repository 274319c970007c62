/*
 * Wraps a native list of client rectangles: GetLength (slot 3) reports the count and Item (slot 4)
 * fetches one entry by index, both through XPCOM.VtblCall with out-arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMClientRectList extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMCLIENTRECTLIST_IID_STRING = "f474c567-cbcb-458f-abad-ae42363da287"; //$NON-NLS-1$
	public static final nsID NS_IDOMCLIENTRECTLIST_IID = new nsID(NS_IDOMCLIENTRECTLIST_IID_STRING);

	public nsIDOMClientRectList(int /*long*/ address) {
		super(address);
	}
	
	public int GetLength(int[] _int) {
		return XPCOM.VtblCall(3, getAddress(), _int);
	}
	
	public int Item(int /*long*/ index, int /*long*/[] _int) {
		return XPCOM.VtblCall(4, getAddress(), index, _int);
	}
}
