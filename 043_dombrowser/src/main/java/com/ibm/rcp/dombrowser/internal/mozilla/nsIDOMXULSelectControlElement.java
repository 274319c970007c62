/*
 * Wraps a native single-select control at a given address, adding slots 7 to 18 on top of the
 * control-element wrapper it extends. Every method is a one-line forward to XPCOM.VtblCall with a
 * fixed slot and getAddress(), so calls need no particular order on the Java side. Each method
 * returns that call's int unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULSelectControlElement extends nsIDOMXULControlElement {
	
	/**
	 * Highest slot here; the multi-select subclass starts its own slots at 19, directly after it.
	 */
	static final int LAST_METHOD_ID = 18;
	
	public static final String NS_IDOMXULSELECTCONTROLELEMENT_IID_STRING = "9bf188a7-d6f9-431b-b5c7-118013998e8b"; //$NON-NLS-1$
	
	public static final nsID NS_IDOMXULSELECTCONTROLELEMENT_IID = new nsID(NS_IDOMXULSELECTCONTROLELEMENT_IID_STRING);
	
	public nsIDOMXULSelectControlElement (int /*long*/ address) {
		super(address);
	}
	
	/**
	 * Paired getters and setters sit on adjacent slots, getter first, as with 7 and 8 here.
	 */
	public int GetSelectedItem(int[] aSelectedItem) {
		return XPCOM.VtblCall(7, getAddress(), aSelectedItem);
	}

	public int SetSelectedItem(int /*long*/ aSelectedItem) {
		return XPCOM.VtblCall(8, getAddress(), aSelectedItem);
	}
	
	public int GetSelectedIndex(int[] aSelectedIndex) {
		return XPCOM.VtblCall(9, getAddress(), aSelectedIndex);
	}
	
	public int SetSelectedIndex(int /*long*/ aSelectedIndex) {
		return XPCOM.VtblCall(10, getAddress(), aSelectedIndex);
	}
	
	public int GetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(11, getAddress(), aValue);
	}
	
	public int SetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(12, getAddress(), aValue);
	}
	
	public int AppendItem(int /*long*/ label, int /*long*/ value, int[] arg2) {
		return XPCOM.VtblCall(13, getAddress(), label, value, arg2);
	}
	
	public int InsertItemAt(int index, int /*long*/ label, int /*long*/ value, int[] arg3) {
		return XPCOM.VtblCall(14, getAddress(), index, label, value, arg3);
	}
	
	public int RemoveItemAt(int index, int[] arg1) {
		return XPCOM.VtblCall(15, getAddress(), index, arg1);
	}
	
	public int GetItemCount(int[] arg0) {
		return XPCOM.VtblCall(16, getAddress(), arg0);
	}
	
	public int GetIndexOfItem(int /*long*/ item, int[] arg1) {
		return XPCOM.VtblCall(17, getAddress(), item, arg1);
	}
	
	public int GetItemAtIndex(int index, int[] arg1) {
		return XPCOM.VtblCall(18, getAddress(), index, arg1);
	}
	
}
