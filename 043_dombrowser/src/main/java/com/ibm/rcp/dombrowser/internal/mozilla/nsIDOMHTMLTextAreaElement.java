/*
 * Exposes a native text-area element through Java methods that each call XPCOM.VtblCall with a
 * fixed slot, the wrapped address and the caller's arguments, returning that call's int result
 * unchanged. Numbering starts at 3 because the class extends nsISupports directly, whose three
 * methods fill slots 0 to 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLTextAreaElement extends nsISupports {
	
	/**
	 * Slot of GetControllers, the last method; a type layered on this one would start at
	 * LAST_METHOD_ID + 1, the way nsIDOMHTMLTitleElement builds on its base.
	 */
	static final int LAST_METHOD_ID = 43;
	
	public nsIDOMHTMLTextAreaElement(long address) {
		super(address);
	}
	
	/**
	 * Getters of this kind read through an int[] out-array, while the matching setter takes the
	 * value as a plain int; Cols, Disabled, MaxLength, ReadOnly, Required and Rows follow the same
	 * scheme.
	 */
	public int GetAutofocus(int[] aAutofocus) {
		return XPCOM.VtblCall(3, getAddress(), aAutofocus);
	}
	
	public int SetAutofocus(int aAutofocus) {
		return XPCOM.VtblCall(4, getAddress(), aAutofocus);
	}

	public int GetCols(int[] aCols) {
		return XPCOM.VtblCall(5, getAddress(), aCols);
	}
	
	public int SetCols(int aCols) {
		return XPCOM.VtblCall(6, getAddress(), aCols);
	}
	
	public int GetDisabled(int[] aDisabled) {
		return XPCOM.VtblCall(7, getAddress(), aDisabled);
	}
	
	public int SetDisabled(int aDisabled) {
		return XPCOM.VtblCall(8, getAddress(), aDisabled);
	}
	
	public int GetForm(int[] aForm) {
		return XPCOM.VtblCall(9, getAddress(), aForm);
	}

	/**
	 * Same slot 9 as the int[] overload; only the out-array type differs, so the form reference
	 * can be held as a long.
	 */
	public int GetForm(long[] aForm) {
		return XPCOM.VtblCall(9, getAddress(), aForm);
	}
	
	public int GetMaxLength(int[] aMaxLength) {
		return XPCOM.VtblCall(10, getAddress(), aMaxLength);
	}
	
	public int SetMaxLength(int aMaxLength) {
		return XPCOM.VtblCall(11, getAddress(), aMaxLength);
	}
	
	/**
	 * Name, Placeholder, Wrap, Type, DefaultValue, Value and SelectionDirection pass a plain int
	 * both ways. A getter's value is therefore not returned in a Java array; only the call's int
	 * result reaches Java.
	 */
	public int GetName(int aName) {
		return XPCOM.VtblCall(12, getAddress(), aName);
	}
	
	public int SetName(int aName) {
		return XPCOM.VtblCall(13, getAddress(), aName);
	}
	
	public int GetPlaceholder(int aPlaceholder) {
		return XPCOM.VtblCall(14, getAddress(), aPlaceholder);
	}
	
	public int SetPlaceholder(int aPlaceholder) {
		return XPCOM.VtblCall(15, getAddress(), aPlaceholder);
	}
	
	public int GetReadOnly(int[] aReadOnly) {
		return XPCOM.VtblCall(16, getAddress(), aReadOnly);
	}
	
	public int SetReadOnly(int aReadOnly) {
		return XPCOM.VtblCall(17, getAddress(), aReadOnly);
	}
	
	public int GetRequired(int[] aRequired) {
		return XPCOM.VtblCall(18, getAddress(), aRequired);
	}
	
	public int SetRequired(int aRequired) {
		return XPCOM.VtblCall(19, getAddress(), aRequired);
	}
	
	public int GetRows(int[] aRows) {
		return XPCOM.VtblCall(20, getAddress(), aRows);
	}
	
	public int SetRows(int aRows) {
		return XPCOM.VtblCall(21, getAddress(), aRows);
	}
	
	public int GetWrap(int aWrap) {
		return XPCOM.VtblCall(22, getAddress(), aWrap);
	}
	
	public int SetWrap(int aWrap) {
		return XPCOM.VtblCall(23, getAddress(), aWrap);
	}
	
	public int GetType(int aType) {
		return XPCOM.VtblCall(24, getAddress(), aType);
	}
	
	public int GetDefaultValue(int aDefaultValue) {
		return XPCOM.VtblCall(25, getAddress(), aDefaultValue);
	}
	
	public int SetDefaultValue(int aDefaultValue) {
		return XPCOM.VtblCall(26, getAddress(), aDefaultValue);
	}
	
	public int GetValue(int aValue) {
		return XPCOM.VtblCall(27, getAddress(), aValue);
	}
	
	public int SetValue(int aValue) {
		return XPCOM.VtblCall(28, getAddress(), aValue);
	}
	
	public int GetTextLength(int[] aTextLength) {
		return XPCOM.VtblCall(29, getAddress(), aTextLength);
	}
	
	public int GetWillValidate(int[] aWillValidate) {
		return XPCOM.VtblCall(30, getAddress(), aWillValidate);
	}
	
	public int GetValidity(int[] aValidity) {
		return XPCOM.VtblCall(31, getAddress(), aValidity);
	}
	
	public int GetValidationMessage(int aValidationMessage) {
		return XPCOM.VtblCall(32, getAddress(), aValidationMessage);
	}
	
	/**
	 * The check's outcome comes back through _retval; the method's own return value is only the
	 * call's int result.
	 */
	public int CheckValidity(int[] _retval) {
		return XPCOM.VtblCall(33, getAddress(), _retval);
	}
	
	public int SetCustomValidity(int customValidity) {
		return XPCOM.VtblCall(34, getAddress(), customValidity);
	}
	
	public int Select() {
		return XPCOM.VtblCall(35, getAddress());
	}
	
	public int GetSelectionStart(int[] aSelectionStart) {
		return XPCOM.VtblCall(36, getAddress(), aSelectionStart);
	}
	
	public int SetSelectionStart(int aSelectionStart) {
		return XPCOM.VtblCall(37, getAddress(), aSelectionStart);
	}
	
	public int GetSelectionEnd(int[] aSelectionEnd) {
		return XPCOM.VtblCall(38, getAddress(), aSelectionEnd);
	}
	
	public int SetSelectionEnd(int aSelectionEnd) {
		return XPCOM.VtblCall(39, getAddress(), aSelectionEnd);
	}
	
	/**
	 * Start, end and direction go in one call at slot 40, instead of separate SetSelectionStart
	 * and SetSelectionEnd calls.
	 */
	public int SetSelectionRange(int selectionStart, int selectionEnd, int selectionDirection) {
		return XPCOM.VtblCall(40, getAddress(), selectionStart, selectionEnd, selectionDirection);
	}
	
	public int GetSelectionDirection(int aSelectionDirection) {
		return XPCOM.VtblCall(41, getAddress(), aSelectionDirection);
	}
	
	public int SetSelectionDirection(int aSelectionDirection) {
		return XPCOM.VtblCall(42, getAddress(), aSelectionDirection);
	}
	
	public int GetControllers(int[] aControllers) {
		return XPCOM.VtblCall(43, getAddress(), aControllers);
	}
		
	/**
	 * Identifier text for this interface; the nsID below is built from it once, when the class
	 * initialises.
	 */
	public static final String NS_IDOMHTMLTEXTAREAELEMENT_IID_STRING = "7a4aeb2e-fcf3-443e-b002-ca1c8ea322e9";
	public static final nsID NS_IDOMHTMLTEXTAREAELEMENT_IID = new nsID(NS_IDOMHTMLTEXTAREAELEMENT_IID_STRING); 	
}
