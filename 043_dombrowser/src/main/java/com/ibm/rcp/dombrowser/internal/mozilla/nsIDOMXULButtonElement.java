/*
 * Wraps a native XUL button element. It adds get/set pairs for type, dlgType, open, checked,
 * checkState, autoCheck and group in fourteen vtable slots after
 * nsIDOMXULLabeledControlElement.LAST_METHOD_ID. Each getter takes an odd offset and its setter
 * the next even one, so each pair stays adjacent. Every call passes the wrapped address and
 * returns the native status code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULButtonElement extends nsIDOMXULLabeledControlElement {

	/**
	 * This is the base that subinterfaces of the button wrapper count from. It is independent of
	 * the checkbox wrapper's value, even though both classes extend the same parent.
	 */
	static final int LAST_METHOD_ID = 30;
	/**
	 * The values 0, 1 and 2 match the short checkState attribute. Passing CHECKSTATE_MIXED to
	 * SetCheckState widens the short to the int 2 without a cast.
	 */
	public static final short CHECKSTATE_UNCHECKED = 0;
	public static final short CHECKSTATE_CHECKED = 1;
	public static final short CHECKSTATE_MIXED = 2;
	
	public nsIDOMXULButtonElement(int /*long*/ address) {
		super(address);
	}
	
	//attribute DOMString type;
	public int /*long*/ GetType(int /*long*/ aType) {
		// String attributes take an address rather than an array, so the text is written into the
		// native string object that aType points to.
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 1, getAddress(), aType);
	}
	
	public int /*long*/ SetType(int /*long*/ aType) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 2, getAddress(), aType);
	}
	
	//attribute DOMString dlgType;
	public int /*long*/ GetDlgType(int /*long*/ aDlgType) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 3, getAddress(), aDlgType);
	}
	
	public int /*long*/ SetDlgType(int /*long*/ aDlgType) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 4, getAddress(), aDlgType);
	}
	
	//attribute boolean open
	public int /*long*/ GetOpen(int /*long*/[] aOpen) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 5, getAddress(), aOpen);
	}
	
	public int /*long*/ SetOpen(int /*long*/ aOpen) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 6, getAddress(), aOpen);
	}
	
	//attribute boolean checked;
	public int /*long*/ GetChecked(int /*long*/[] aChecked) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 7, getAddress(), aChecked);
	}
	
	public int /*long*/ SetChecked(int /*long*/ aChecked) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 8, getAddress(), aChecked);
	}
	
	//attribute short checkState;
	public int /*long*/ GetCheckState(int /*long*/[] aCheckState) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 9, getAddress(), aCheckState);
	}
	
	public int /*long*/ SetCheckState(int /*long*/ aCheckState) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 10, getAddress(), aCheckState);
	}
	
	//attribute boolean autoCheck;
	public int /*long*/ GetAutoCheck(int /*long*/[] aAutoCheck) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 11, getAddress(), aAutoCheck);
	}
	
	public int /*long*/ SetAutoCheck(int /*long*/ aAutoCheck) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 12, getAddress(), aAutoCheck);
	}
	
	//attribute DOMString group;
	public int /*long*/ GetGroup(int /*long*/ aGroup) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 13, getAddress(), aGroup);
	}
	
	public int /*long*/ SetGroup(int /*long*/ aGroup) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 14, getAddress(), aGroup);
	}
	
	public static final String NS_IDOMXULBUTTONELEMENT_IID_STRING = "d56f1f8f-fc4e-4650-9a85-25108bbd1980";
	
	public static final nsID NS_IDOMXULBUTTONELEMENT_IID = new nsID("d56f1f8f-fc4e-4650-9a85-25108bbd1980");
}
