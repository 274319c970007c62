/*
 * Extends nsIArray with five editing methods at vtable slots 7 to 11 on a native array. Insert and
 * replace take the element, then the index, then a weak flag, each as an int, while append takes
 * only element and flag and Clear takes nothing beyond the object's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsIMutableArray extends nsIArray {

	/**
	 * Equals Clear's slot, the highest added here.
	 */
	static final int LAST_METHOD_ID = 11;

	public static final String NS_IMUTABLEARRAY_IID_STRING = "af059da0-c85b-40ec-af07-ae4bfdc192cc";
	public static final nsID NS_IMUTABLEARRAY_IID = new nsID(NS_IMUTABLEARRAY_IID_STRING);

	public nsIMutableArray(int address) {
		super(address);
	}

	// From nsIMutableArray
	// @Reflected("int AppendElement(int, int)")
	public int AppendElement(int element, int weak) {
		return XPCOM.VtblCall(7, getAddress(), element, weak);
	}

	// @Reflected("int RemoveElementAt(int)")
	public int RemoveElementAt(int index) {
		return XPCOM.VtblCall(8, getAddress(), index);
	}

	// @Reflected("int InsertElementAt(int, int, int)")
	public int InsertElementAt(int element, int index, int weak) {
		return XPCOM.VtblCall(9, getAddress(), element, index, weak);
	}

	// @Reflected("int ReplaceElementAt(int, int, int)")
	public int ReplaceElementAt(int element, int index, int weak) {
		return XPCOM.VtblCall(10, getAddress(), element, index, weak);
	}

	// @Reflected("int Clear()")
	public int Clear() {
		return XPCOM.VtblCall(11, getAddress());
	}
}
