/*
 * Gives indexed access to a native font face list, with the slots in the opposite order from
 * nsIDOMFileList: Item is slot 3 and GetLength is slot 4. Each writes its result into element 0 of
 * the caller's array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMFontFaceList extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMFONTFACELIST_IID_STRING = "2538579c-9472-4fd9-8dc1-d44ce4c1b7ba"; //$NON-NLS-1$
	public static final nsID NS_IDOMFONTFACELIST_IID = new nsID(NS_IDOMFONTFACELIST_IID_STRING);

	public nsIDOMFontFaceList(int /*long*/ address) {
		super(address);
	}

	public int Item(int index, int /*long*/[] retVal) {
		return XPCOM.VtblCall(3, getAddress(), index, retVal);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(4, getAddress(), aLength);
	}
	
}
