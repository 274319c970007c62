/*
 * Wraps a native multi-select control object held at a raw address and extends the single-select
 * wrapper with slots 19 to 35. Each method forwards its arguments, together with getAddress(), to
 * XPCOM.VtblCall under a fixed slot number and returns that call's int unchanged. Nothing is kept
 * here beyond the address handed to the superclass.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULMultiSelectControlElement extends nsIDOMXULSelectControlElement {
	
	/**
	 * Equals the highest slot used here, 35. The first slot, 19, is one past the parent's
	 * LAST_METHOD_ID of 18, so the two tables run on without a gap or an overlap.
	 */
	static final int LAST_METHOD_ID = 35;
	
	public static final String NS_IDOMXULMULTISELECTCONTROLELEMENT_IID_STRING = "40654a10-8204-4f06-9f21-7baa31c7b1dd"; //$NON-NLS-1$
	
	public static final nsID NS_IDOMXULMULTISELECTCONTROLELEMENT_IID = new nsID(NS_IDOMXULMULTISELECTCONTROLELEMENT_IID_STRING);
	
	public nsIDOMXULMultiSelectControlElement(int /*long*/ address) {
		super(address);
	}
	
	public int GetSelType(int /*long*/ aSelType) {
		return XPCOM.VtblCall(19, getAddress(), aSelType);
	}
	
	public int SetSelType(int /*long*/ aSelType) {
		return XPCOM.VtblCall(20, getAddress(), aSelType);
	}
	
	public int GetCurrentItem(int[] arg0) {
		return XPCOM.VtblCall(21, getAddress(), arg0);
	}
	
	public int SetCurrentItem(int /*long*/ arg0) {
		return XPCOM.VtblCall(22, getAddress(), arg0);
	}
	
	public int GetCurrentIndex(int[] arg0) {
		return XPCOM.VtblCall(23, getAddress(), arg0);
	}
	
	public int SetCurrentIndex(int /*long*/ arg0) {
		return XPCOM.VtblCall(24, getAddress(), arg0);
	}
	
	public int GetSelectedItems(int[] arg0) {
		return XPCOM.VtblCall(25, getAddress(), arg0);
	}

	public int AddItemToSelection(int /*long*/ arg0) {
		return XPCOM.VtblCall(26, getAddress(), arg0);
	}
	
	public int RemoveItemFromSelection(int /*long*/ arg0) {
		return XPCOM.VtblCall(27, getAddress(), arg0);
	}
	
	public int ToggleItemSelection(int /*long*/ arg0) {
		return XPCOM.VtblCall(28, getAddress(), arg0);
	}
	
	public int SelectItem(int /*long*/ arg0) {
		return XPCOM.VtblCall(29, getAddress(), arg0);
	}
	
	public int SelectItemRange(int /*long*/ arg0, int /*long*/ arg1) {
		return XPCOM.VtblCall(30, getAddress(), arg0, arg1);
	}
	
	public int SelectAll() {
		return XPCOM.VtblCall(31, getAddress());
	}
	
	public int InvertSelection() {
		return XPCOM.VtblCall(32, getAddress());
	}
	
	public int ClearSelection() {
		return XPCOM.VtblCall(33, getAddress());
	}
	
	public int GetSelectedCount(int[] arg0) {
		return XPCOM.VtblCall(34, getAddress(), arg0);
	}
	
	/**
	 * Overloads the inherited one-argument GetSelectedItem, which goes to slot 7; this
	 * two-argument form goes to slot 35 instead.
	 */
	public int GetSelectedItem(int /*long*/ index, int[] arg1) {
		return XPCOM.VtblCall(35, getAddress(), index, arg1);
	}
	
}
