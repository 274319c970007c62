/*
 * Reads the length of a native style sheet list and fetches sheets by index through slots 3 and 4,
 * returning each result in an out-array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMStyleSheetList extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_IDOMSTYLESHEETLIST_IID_STRING = "0e424250-ac2a-4fe2-bccd-a45824af090e";
	public static final nsID NS_IDOMSTYLESHEETLIST_IID = new nsID(NS_IDOMSTYLESHEETLIST_IID_STRING);

	public nsIDOMStyleSheetList(long /*int*/ address) {
		super(address);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(3, getAddress(), aLength);
	}

	public int Item(int /*long*/ index, int[] aStylesheet) {
		return XPCOM.VtblCall(4, getAddress(), index, aStylesheet);
	}

	/**
	 * Calls the same slot 4 as the int[] overload, with a 64-bit element to receive the sheet.
	 */
	public int Item(int /*long*/ index, long[] aStylesheet) {
		return XPCOM.VtblCall(4, getAddress(), index, aStylesheet);
	}

}
