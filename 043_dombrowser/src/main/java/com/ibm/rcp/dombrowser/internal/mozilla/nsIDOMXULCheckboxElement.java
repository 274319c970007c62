/*
 * Wraps a native XUL checkbox element with get/set pairs for checked, checkState and autoCheck.
 * These sit in the six slots after nsIDOMXULLabeledControlElement.LAST_METHOD_ID, and each call
 * returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULCheckboxElement extends nsIDOMXULLabeledControlElement {
	
	static final int LAST_METHOD_ID = 22;
	/**
	 * These are the same three checkState values the button wrapper declares, repeated here so
	 * callers of this class can use them directly.
	 */
	public static final short CHECKSTATE_UNCHECKED = 0;
	public static final short CHECKSTATE_CHECKED = 1;
	public static final short CHECKSTATE_MIXED = 2;
	
	public nsIDOMXULCheckboxElement(int /*long*/ address) {
		super(address);
	}
	
	//attribute boolean checked;
	public int /*long*/ GetChecked(int /*long*/[] aChecked) {
		// checked is at offset +1 here but at +7 in the button wrapper, so a pointer must be
		// wrapped in the class that matches the IID it was queried for.
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 1, getAddress(), aChecked);
	}
	
	public int /*long*/ SetChecked(int /*long*/ aChecked) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 2, getAddress(), aChecked);
	}
	
	//attribute short checkState;
	public int /*long*/ GetCheckState(int /*long*/[] aCheckState) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 3, getAddress(), aCheckState);
	}
	
	public int /*long*/ SetCheckState(int /*long*/ aCheckState) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 4, getAddress(), aCheckState);
	}
	
	//attribute boolean autoCheck;
	public int /*long*/ GetAutoCheck(int /*long*/[] aAutoCheck) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 5, getAddress(), aAutoCheck);
	}
	
	public int /*long*/ SetAutoCheck(int /*long*/ aAutoCheck) {
		return XPCOM.VtblCall(nsIDOMXULLabeledControlElement.LAST_METHOD_ID + 6, getAddress(), aAutoCheck);
	}
	
	public static final String NS_IDOMXULCHECKBOXELEMENT_IID_STRING = "745518ad-3163-41f0-b358-c81fb5a587bc";
	
	public static final nsID NS_IDOMXULCHECKBOXELEMENT_IID = new nsID("745518ad-3163-41f0-b358-c81fb5a587bc");
}
