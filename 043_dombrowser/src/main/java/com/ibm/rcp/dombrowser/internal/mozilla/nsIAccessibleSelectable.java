/*
 * Wraps a native selectable-container object and forwards eight selection calls to slots 3 to 10,
 * returning each native status code as the int result. Counts, items and yes-or-no answers come
 * back in element 0 of a caller-supplied array. The add and remove calls take only an index.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleSelectable extends nsISupports {

	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IACCESSIBLESELECTABLE_IID_STRING = "8efb03d4-1354-4875-94cf-261336057626";
	public static final nsID NS_IACCESSIBLESELECTABLE_IID =
		new nsID(NS_IACCESSIBLESELECTABLE_IID_STRING);
	
	public nsIAccessibleSelectable(int /*long*/ address) {
		super(address);
	}
	
	public int GetSelectedItems(int /*long*/ aSelectedItems[]) {
		return XPCOM.VtblCall(3, getAddress(), aSelectedItems);
	}
	
	public int GetSelectedItemCount(int /*long*/ aSelectedItemCount[]) {
	  return XPCOM.VtblCall(4, getAddress(), aSelectedItemCount);
	}
	
	public int GetSelectedItemAt(int /*long*/ aIndex, int /*long*/ _retval[]) {
	  return XPCOM.VtblCall(5, getAddress(), aIndex, _retval);
	}
	
	/**
	 * The answer goes to _retval[0], while AddItemToSelection and RemoveItemFromSelection below
	 * take the same kind of index with nothing returned.
	 */
	public int IsItemSelected(int /*long*/ aIndex, int /*long*/ _retval[]) {
	  return XPCOM.VtblCall(6, getAddress(), aIndex, _retval);
	}
	
	public int AddItemToSelection(int /*long*/ aIndex) {
	  return XPCOM.VtblCall(7, getAddress(), aIndex);
	}
	
	public int RemoveItemFromSelection(int /*long*/ aIndex) {
	  return XPCOM.VtblCall(8, getAddress(), aIndex);
	}
	
	/**
	 * SelectAll reports back through _retval[0], but UnselectAll at slot 10 passes nothing beyond
	 * the object address.
	 */
	public int SelectAll(int /*long*/ _retval[]) {
	  return XPCOM.VtblCall(9, getAddress(), _retval);
	}
	
	public int UnselectAll() {
	  return XPCOM.VtblCall(10, getAddress());
	}
	
}
