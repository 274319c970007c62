/*
 * Wraps a native text box at a given address, adding slots 7 to 22 to the control-element wrapper
 * it extends. Each method hands its arguments and getAddress() to XPCOM.VtblCall under a fixed
 * slot and returns that int. Selection start and end can be set one at a time or together through
 * SetSelectionRange.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULTextBoxElement extends nsIDOMXULControlElement {
	
	/**
	 * Equals the slot of SetSelectionRange, the last method.
	 */
	static final int LAST_METHOD_ID = 22;

	public static final String NS_IDOMXULTEXTBOXELEMENT_IID_STRING = "7edd8215-5155-4845-a02f-dc2c08645cb9"; //$NON-NLS-1$
	
	public static final nsID NS_IDOMXULTEXTBOXELEMENT_IID = new nsID(NS_IDOMXULTEXTBOXELEMENT_IID_STRING);

	public nsIDOMXULTextBoxElement(int /*long*/ address) {
		super(address);
	}

	public int GetInputField(int[] inputField) {
		return XPCOM.VtblCall(7, getAddress(), inputField);
	}
	
	public int GetTextLength(int[] arg0) {
		return XPCOM.VtblCall(8, getAddress(), arg0);
	}
	
	public int GetMaxLength(int[] arg0) {
		return XPCOM.VtblCall(9, getAddress(), arg0);
	}
	
	public int SetMaxLength(int /*long*/ arg0) {
		return XPCOM.VtblCall(10, getAddress(), arg0);
	}
	
	public int GetSize(int[] arg0) {
		return XPCOM.VtblCall(11, getAddress(), arg0);
	}
	
	public int SetSize(int /*long*/ arg0) {
		return XPCOM.VtblCall(12, getAddress(), arg0);
	}

	public int GetSelectionStart(int[] arg0) {
		return XPCOM.VtblCall(13, getAddress(), arg0);
	}
	
	public int SetSelectionStart(int /*long*/ arg0) {
		return XPCOM.VtblCall(14, getAddress(), arg0);
	}
	
	public int GetSelectionEnd(int[] arg0) {
		return XPCOM.VtblCall(15, getAddress(), arg0);
	}
	
	public int SetSelectionEnd(int /*long*/ arg0) {
		return XPCOM.VtblCall(16, getAddress(), arg0);
	}
	
	/**
	 * GetValue and GetType take a plain int rather than an int[], unlike the numeric getters
	 * above.
	 */
	public int GetValue(int /*long*/ arg0) {
		return XPCOM.VtblCall(17, getAddress(), arg0);
	}
	
	public int SetValue(int /*long*/ arg0) {
		return XPCOM.VtblCall(18, getAddress(), arg0);
	}
	
	public int GetType(int /*long*/ arg0) {
		return XPCOM.VtblCall(19, getAddress(), arg0);
	}
	
	public int SetType(int /*long*/ arg0) {
		return XPCOM.VtblCall(20, getAddress(), arg0);
	}
	
	/**
	 * Select and SetSelectionRange are the only calls here that are not property accessors; Select
	 * passes nothing besides the address.
	 */
	public int Select() {
		return XPCOM.VtblCall(21, getAddress());
	}
	
	public int SetSelectionRange(int /*long*/ arg0, int /*long*/ arg1) {
		return XPCOM.VtblCall(22, getAddress(), arg0, arg1);
	}
	
}
