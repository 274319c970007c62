/*
 * Wraps a native XUL container element for appending, inserting, removing and locating items by
 * index. Its slots 4 to 9 continue right after the superclass's LAST_METHOD_ID of 3. Each call
 * returns the native status code and places its result in the int[] argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULContainerElement extends nsIDOMXULContainerItemElement {

	static final int LAST_METHOD_ID = 9;
	public static final String NS_IDOMXULCONTAINERELEMENT_IID_STRING = "b2bc96b8-31fc-42f4-937a-bd27291af40b"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULCONTAINERELEMENT_IID =
		new nsID(NS_IDOMXULCONTAINERELEMENT_IID_STRING);

public nsIDOMXULContainerElement(int address) {
	super(address);
}

public int AppendItem(int aItem, int aDocument, int[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aItem, aDocument, _retval);
}

/**
 * No Java-side check is made on aIndex before the call; the inserted item comes back in _retval.
 */
public int InsertItemAt(int aIndex, int aItem, int aDocument, int[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aIndex, aItem, aDocument, _retval);
}

public int RemoveItemAt(int aIndex, int[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), aIndex, _retval);
}

public int GetItemCount(int[] aItemCount) {
	return XPCOM.VtblCall(7, getAddress(), aItemCount);
}

public int GetIndexOfItem(int aItem, int[] _retval) {
	return XPCOM.VtblCall(8, getAddress(), aItem, _retval);
}

public int GetItemAtIndex(int aIndex, int[] _retval) {
	return XPCOM.VtblCall(9, getAddress(), aIndex, _retval);
}

}
