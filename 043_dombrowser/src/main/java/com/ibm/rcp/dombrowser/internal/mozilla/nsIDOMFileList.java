/*
 * Gives indexed access to a native file list. GetLength at slot 3 writes the count into
 * aLength[0], and Item at slot 4 writes the entry for index into retVal[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMFileList extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMFILELIST_IID_STRING = "57128a85-34de-42db-a252-84dd57724a59"; //$NON-NLS-1$
	public static final nsID NS_IDOMFILELIST_IID = new nsID(NS_IDOMFILELIST_IID_STRING);

	public nsIDOMFileList(int /*long*/ address) {
		super(address);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(3, getAddress(), aLength);
	}

	public int Item(int index, int /*long*/[] retVal) {
		return XPCOM.VtblCall(4, getAddress(), index, retVal);
	}

}
