/*
 * Wraps a native HTML input element pointer so Java code can read and change its attributes, text
 * selection and validation state. Every method forwards to XPCOM.VtblCall with a fixed vtable
 * slot, the address kept by the nsISupports base, and the caller's arguments, and returns the
 * call's int result unchanged. Getters take either a one-element int[], long[] or double[] whose
 * element 0 the call fills, or an int handle. Setters pass the value or handle directly. Nothing
 * is cached in Java, so every read goes to the native object, and the stored address must point at
 * a live one for each call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLInputElement extends nsISupports {
	/**
	 * The string and the nsID hold the same identifier in two forms, and the nsID is built from
	 * its own literal rather than from the string constant, so both must be changed together.
	 */
	public static final String NS_IDOMHTMLINPUTELEMENT_IID_STRING = "64aeda0b-e9b5-4868-a4f9-e4776e32e733";
	public static final nsID NS_IDOMHTMLINPUTELEMENT_IID = new nsID("64aeda0b-e9b5-4868-a4f9-e4776e32e733");

	/**
	 * Highest slot this class calls, MozIsTextField at 93. It must be raised when a slot is added
	 * past it, since it marks where this interface's slots end.
	 */
	static final int LAST_METHOD_ID = 93;
	
	/**
	 * Only hands the native address to the base class; each method below reads it back through
	 * getAddress().
	 */
	public nsIDOMHTMLInputElement (long /*int*/ address) {
		super (address);
	}

	/**
	 * Slots begin at 3 because the first three belong to nsISupports (QueryInterface, AddRef,
	 * Release). The int is passed through as-is, so it has to be a native address the caller has
	 * already prepared.
	 */
	public int /*long*/ GetAccept(int /*long*/ aAccept) {return XPCOM.VtblCall(3, getAddress(), aAccept); }
	public int /*long*/ SetAccept(int /*long*/ aAccept) { return XPCOM.VtblCall(4, getAddress(), aAccept); }
	public int /*long*/ GetAlt(int /*long*/ aAlt) { return XPCOM.VtblCall(5, getAddress(), aAlt); }
	public int /*long*/ SetAlt(int /*long*/ aAlt) { return XPCOM.VtblCall(6, getAddress(), aAlt); }
	public int /*long*/ GetAutocomplete(int /*long*/ aAutocomplete) { return XPCOM.VtblCall(7, getAddress(), aAutocomplete); }
	public int /*long*/ SetAutocomplete(int /*long*/ aAutocomplete) { return XPCOM.VtblCall(8, getAddress(), aAutocomplete);}
	/**
	 * Boolean attributes come back in element 0 of a one-element int[], while the matching setter
	 * passes the flag as a plain int.
	 */
	public int /*long*/ GetAutofocus(int[] aAutofocus) { return XPCOM.VtblCall(9, getAddress(), aAutofocus);}
	public int /*long*/ SetAutofocus(int /*long*/ aAutofocus) { return XPCOM.VtblCall(10, getAddress(), aAutofocus); }
	public int /*long*/ GetDefaultChecked(int[] aDefaultChecked) { return XPCOM.VtblCall(11, getAddress(), aDefaultChecked);}
	public int /*long*/ SetDefaultChecked(int /*long*/ aDefaultChecked) { return XPCOM.VtblCall(12, getAddress(), aDefaultChecked); }
	public int /*long*/ GetChecked(int[] aChecked) { return XPCOM.VtblCall(13, getAddress(), aChecked);}
	public int /*long*/ SetChecked(int /*long*/ aChecked) { return XPCOM.VtblCall(14, getAddress(), aChecked); }
	public int /*long*/ GetDisabled(int[] aDisabled) { return XPCOM.VtblCall(15, getAddress(), aDisabled);}
	public int /*long*/ SetDisabled(int /*long*/ aDisabled) { return XPCOM.VtblCall(16, getAddress(), aDisabled); }
	/**
	 * GetForm has no setter, so it takes a single slot and the pairing shifts. Before it, getters
	 * sit on odd slots (GetAccept 3, SetAccept 4); after it, they sit on even ones (GetFormAction
	 * 18, SetFormAction 19).
	 */
	public int /*long*/ GetForm(int[] aForm) {return XPCOM.VtblCall(17, getAddress(), aForm); }

	/**
	 * Same slot 17 as the int[] overload; the long[] form gives the returned pointer room when
	 * native pointers are 64 bits wide.
	 */
	public int /*long*/ GetForm(long[] aForm) {return XPCOM.VtblCall(17, getAddress(), aForm); }
	public int /*long*/ GetFormAction(int /*long*/ aFormAction) { return XPCOM.VtblCall(18, getAddress(), aFormAction); }
	public int /*long*/ SetFormAction(int /*long*/ aFormAction) { return XPCOM.VtblCall(19, getAddress(), aFormAction);}
	public int /*long*/ GetFormEnctype(int /*long*/ aFormEnctype) { return XPCOM.VtblCall(20, getAddress(), aFormEnctype); }
	public int /*long*/ SetFormEnctype(int /*long*/ aFormEnctype) { return XPCOM.VtblCall(21, getAddress(), aFormEnctype);}
	public int /*long*/ GetFormMethod(int /*long*/ aFormMethod) { return XPCOM.VtblCall(22, getAddress(), aFormMethod);}
	public int /*long*/ SetFormMethod(int /*long*/ aFormMethod) { return XPCOM.VtblCall(23, getAddress(), aFormMethod); }
	public int /*long*/ GetFormNoValidate(int[] aFormNoValidate) { return XPCOM.VtblCall(24, getAddress(), aFormNoValidate);}
	public int /*long*/ SetFormNoValidate(int /*long*/ aFormNoValidate) { return XPCOM.VtblCall(25, getAddress(), aFormNoValidate); }
	public int /*long*/ GetFormTarget(int /*long*/ aFormTarget) { return XPCOM.VtblCall(26, getAddress(), aFormTarget);}
	public int /*long*/ SetFormTarget(int /*long*/ aFormTarget) { return XPCOM.VtblCall(27, getAddress(), aFormTarget); }
	/**
	 * Read-only, with no setter slot, so GetHeight follows at 29.
	 */
	public int /*long*/ GetFiles(int[] aFiles) {return XPCOM.VtblCall(28, getAddress(), aFiles); }
	public int /*long*/ GetHeight(int[] aHeight) { return XPCOM.VtblCall(29, getAddress(), aHeight);}
	public int /*long*/ SetHeight(int /*long*/ aHeight) { return XPCOM.VtblCall(30, getAddress(), aHeight); }
	public int /*long*/ GetIndeterminate(int[] aIndeterminate) { return XPCOM.VtblCall(31, getAddress(), aIndeterminate);}
	public int /*long*/ SetIndeterminate(int /*long*/ aIndeterminate) { return XPCOM.VtblCall(32, getAddress(), aIndeterminate); }
	public int /*long*/ GetInputMode(int /*long*/ aInputMode) {	return XPCOM.VtblCall(33, getAddress(), aInputMode); }
	public int /*long*/ SetInputMode(int /*long*/ aInputMode) { return XPCOM.VtblCall(34, getAddress(), aInputMode); }
	/**
	 * Read-only, so the max pair follows directly at 36 and 37.
	 */
	public int /*long*/ GetList(int[] aList) {	return XPCOM.VtblCall(35, getAddress(), aList); }
	/**
	 * Max, min and step pass an int handle in both directions, unlike maxLength, which is read
	 * through int[] and set as a plain int.
	 */
	public int /*long*/ GetMax(int /*long*/ aMax) {	return XPCOM.VtblCall(36, getAddress(), aMax); }
	public int /*long*/ SetMax(int /*long*/ aMax) {	return XPCOM.VtblCall(37, getAddress(), aMax); }
	public int /*long*/ GetMaxLength(int[] aMaxLength) {	return XPCOM.VtblCall(38, getAddress(), aMaxLength); }
	public int /*long*/ SetMaxLength(int /*long*/ aMaxLength) {	return XPCOM.VtblCall(39, getAddress(), aMaxLength); }
	public int /*long*/ GetMin(int /*long*/ aMin) {	return XPCOM.VtblCall(40, getAddress(), aMin); }
	public int /*long*/ SetMin(int /*long*/ aMin) {	return XPCOM.VtblCall(41, getAddress(), aMin); }
	public int /*long*/ GetMultiple(int[] aMultiple) {	return XPCOM.VtblCall(42, getAddress(), aMultiple); }
	public int /*long*/ SetMultiple(int /*long*/ aMultiple) { return XPCOM.VtblCall(43, getAddress(), aMultiple); }
	public int /*long*/ GetName(int /*long*/ aName) { return XPCOM.VtblCall(44, getAddress(), aName); }
	public int /*long*/ SetName(int /*long*/ aName) { return XPCOM.VtblCall(45, getAddress(), aName); }
	public int /*long*/ GetPattern(int /*long*/ aPattern) { return XPCOM.VtblCall(46, getAddress(), aPattern); }
	public int /*long*/ SetPattern(int /*long*/ aPattern) { return XPCOM.VtblCall(47, getAddress(), aPattern); }
	public int /*long*/ GetPlaceholder(int /*long*/ aPlaceholder) {	return XPCOM.VtblCall(48, getAddress(), aPlaceholder); }
	public int /*long*/ SetPlaceholder(int /*long*/ aPlaceholder) {	return XPCOM.VtblCall(49, getAddress(), aPlaceholder); }
	public int /*long*/ GetReadOnly(int[] aReadOnly) {	return XPCOM.VtblCall(50, getAddress(), aReadOnly); }
	public int /*long*/ SetReadOnly(int /*long*/ aReadOnly) { return XPCOM.VtblCall(51, getAddress(), aReadOnly); }
	public int /*long*/ GetRequired(int[] aRequired) {	return XPCOM.VtblCall(52, getAddress(), aRequired); }
	public int /*long*/ SetRequired(int /*long*/ aRequired) { return XPCOM.VtblCall(53, getAddress(), aRequired); }
	public int /*long*/ GetStep(int /*long*/ aStep) { return XPCOM.VtblCall(54, getAddress(), aStep); }
	public int /*long*/ SetStep(int /*long*/ aStep) { return XPCOM.VtblCall(55, getAddress(), aStep); }
	public int /*long*/ GetAlign(int /*long*/ aAlign) {	return XPCOM.VtblCall(56, getAddress(), aAlign); }
	public int /*long*/ SetAlign(int /*long*/ aAlign) {	return XPCOM.VtblCall(57, getAddress(), aAlign); }
	/**
	 * Size and width are read through int[] element 0 and written as a plain int.
	 */
	public int /*long*/ GetSize(int[] aSize) {	return XPCOM.VtblCall(58, getAddress(), aSize); }
	public int /*long*/ SetSize(int /*long*/ aSize) { return XPCOM.VtblCall(59, getAddress(), aSize); }
	public int /*long*/ GetWidth(int[] aWidth) { return XPCOM.VtblCall(60, getAddress(), aWidth); }
	public int /*long*/ SetWidth(int /*long*/ aWidth) { return XPCOM.VtblCall(61, getAddress(), aWidth); }
	public int /*long*/ GetSrc(int /*long*/ aSrc) { return XPCOM.VtblCall(62, getAddress(), aSrc); }
	public int /*long*/ SetSrc(int /*long*/ aSrc) { return XPCOM.VtblCall(63, getAddress(), aSrc); }
	public int /*long*/ GetType(int /*long*/ aType) { return XPCOM.VtblCall(64, getAddress(), aType); }
	public int /*long*/ SetType(int /*long*/ aType) { return XPCOM.VtblCall(65, getAddress(), aType); }
	public int /*long*/ GetDefaultValue(int /*long*/ aDefaultValue) { return XPCOM.VtblCall(66, getAddress(), aDefaultValue); }
	public int /*long*/ SetDefaultValue(int /*long*/ aDefaultValue) { return XPCOM.VtblCall(67, getAddress(), aDefaultValue); }
	public int /*long*/ GetValue(int /*long*/ aValue) { return XPCOM.VtblCall(68, getAddress(), aValue); }
	public int /*long*/ SetValue(int /*long*/ aValue) { return XPCOM.VtblCall(69, getAddress(), aValue); }
	/**
	 * The number travels as a double: it is read from element 0 of the array and written by value
	 * in the setter.
	 */
	public int /*long*/ GetValueAsNumber(double[] aValueAsNumber) { return XPCOM.VtblCall(70, getAddress(), aValueAsNumber); }
	public int /*long*/ SetValueAsNumber(double aValueAsNumber) { return XPCOM.VtblCall(71, getAddress(), aValueAsNumber); }
	/**
	 * n is handed to the native side unchanged; the resulting value is worked out there, not in
	 * Java.
	 */
	public int /*long*/ StepDown(int /*long*/ n) { return XPCOM.VtblCall(72, getAddress(), n); }
	public int /*long*/ StepUp(int /*long*/ n) { return XPCOM.VtblCall(73, getAddress(), n); }
	/**
	 * Slots 74 to 77 only read validation state; none of them has a setter.
	 */
	public int /*long*/ GetWillValidate(int[] aWillValidate) {	return XPCOM.VtblCall(74, getAddress(), aWillValidate); }
	public int /*long*/ GetValidity(int[] aValidity) {	return XPCOM.VtblCall(75, getAddress(), aValidity); }
	public int /*long*/ GetValidationMessage(int /*long*/ aValidationMessage) { return XPCOM.VtblCall(76, getAddress(), aValidationMessage);}
	/**
	 * The check's answer comes back in _retval[0]; the returned int is only the call's result
	 * code.
	 */
	public int /*long*/ CheckValidity(int[] _retval) { return XPCOM.VtblCall(77, getAddress(), _retval); }
	public int /*long*/ SetCustomValidity(int /*long*/ error) {	return XPCOM.VtblCall(78, getAddress(), error); }
	/**
	 * Takes no argument besides the object itself.
	 */
	public int /*long*/ Select() { return XPCOM.VtblCall(79, getAddress()); }
	/**
	 * Selection offsets are read through int[] element 0 and set as plain ints; SetSelectionRange
	 * below sets both ends in one call.
	 */
	public int /*long*/ GetSelectionStart(int[] aSelectionStart) { return XPCOM.VtblCall(80, getAddress(), aSelectionStart);}
	public int /*long*/ SetSelectionStart(int /*long*/ aSelectionStart) { return XPCOM.VtblCall(81, getAddress(), aSelectionStart); }
	public int /*long*/ GetSelectionEnd(int[] aSelectionEnd) { return XPCOM.VtblCall(82, getAddress(), aSelectionEnd); }
	public int /*long*/ SetSelectionEnd(int /*long*/ aSelectionEnd) { return XPCOM.VtblCall(83, getAddress(), aSelectionEnd); }
	/**
	 * Arguments reach the native call in the order start, end, direction. Swapping them would
	 * still compile and would land in the wrong parameters.
	 */
	public int /*long*/ SetSelectionRange(int /*long*/ aSelectionStart, int /*long*/ aSelectionEnd, int /*long*/ direction) { return XPCOM.VtblCall(84, getAddress(), aSelectionStart, aSelectionEnd, direction); }
	public int /*long*/ GetSelectionDirection(int /*long*/ aSelectionDirection) { return XPCOM.VtblCall(85, getAddress(), aSelectionDirection); }
	public int /*long*/ SetSelectionDirection(int /*long*/ aSelectionDirection) { return XPCOM.VtblCall(86, getAddress(), aSelectionDirection); }
	public int /*long*/ GetUseMap(int /*long*/ aUseMap) { return XPCOM.VtblCall(87, getAddress(), aUseMap); }
	public int /*long*/ SetUseMap(int /*long*/ aUseMap) { return XPCOM.VtblCall(88, getAddress(), aUseMap); }
	/**
	 * The controllers pointer and the text length (slots 89 and 90) are read-only and come back in
	 * element 0.
	 */
	public int /*long*/ GetControllers(int[] aControllers) { return XPCOM.VtblCall(89, getAddress(), aControllers); }	
	public int /*long*/ GetTextLength(int[] aTextLength) { return XPCOM.VtblCall(90, getAddress(), aTextLength); }
	/**
	 * Unlike the setter below, both arguments are arrays that the call fills, so the count and the
	 * array come back in element 0 of each.
	 */
	public int /*long*/ MozGetFileNameArray(int[] len, int[] array) { return XPCOM.VtblCall(91, getAddress(), len, array); }
	/**
	 * array is the native address of an array of native string addresses; len is passed as a
	 * plain int count of entries in array, not as a pointer.
	 */
	public int /*long*/ MozSetFileNameArray(int /*long*/ array, int len) { return XPCOM.VtblCall(92, getAddress(), array, len); }
	/**
	 * aExcludePassword goes in by value and the answer comes back in _retval[0]. Slot 93 is the
	 * last one and matches LAST_METHOD_ID.
	 */
	public int /*long*/ MozIsTextField(int /*long*/ aExcludePassword, int[] _retval) { return XPCOM.VtblCall(93, getAddress(), aExcludePassword, _retval); }
}
