/*
 * Wraps a native button-element object by address and maps form-related attributes and validation
 * calls onto vtable slots 3 to 28, one XPCOM.VtblCall each. String attributes pass an nsAString
 * handle. Autofocus, disabled, formNoValidate, form, willValidate and validity come back through
 * an int array, and the setters that exist for them take a plain int. Form, willValidate, validity
 * and validationMessage have getters only. Validation is split between CheckValidity, which
 * reports through _retval, and SetCustomValidity, which hands over an error string handle.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLButtonElement extends nsISupports {

	/**
	 * Equals the slot of SetCustomValidity, the last method.
	 */
	static final int LAST_METHOD_ID = 28;
	public static final String NS_IDOMHTMLBUTTONELEMENT_IID_STRING = "44b7a468-7dba-4f0c-9b4e-ee46dc0f26c7"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLBUTTONELEMENT_IID = new nsID(
			NS_IDOMHTMLBUTTONELEMENT_IID_STRING);

	public nsIDOMHTMLButtonElement(long address) {
		super(address);
	}

	/**
	 * The int array receives the value; SetAutofocus takes it as a plain int.
	 */
	public int GetAutofocus(int[] aAutofocus) {
		return XPCOM.VtblCall(3, getAddress(), aAutofocus);
	}

	public int SetAutofocus(int aAutofocus) {
		return XPCOM.VtblCall(4, getAddress(), aAutofocus);
	}

	public int GetDisabled(int[] aDisabled) {
		return XPCOM.VtblCall(5, getAddress(), aDisabled);
	}

	public int SetDisabled(int aDisabled) {
		return XPCOM.VtblCall(6, getAddress(), aDisabled);
	}

	/**
	 * Read-only: no setter follows, so GetFormAction takes the next slot, 8. From there through
	 * SetValue at 23, getters sit on even slots and setters on odd ones.
	 */
	public int GetForm(int[] aForm) {
		return XPCOM.VtblCall(7, getAddress(), aForm);
	}

	/**
	* @param aFormAction nsAString
	*/
	public int GetFormAction(int aFormAction) {
		return XPCOM.VtblCall(8, getAddress(), aFormAction);
	}

	/**
	* @param aFormAction nsAString
	*/
	public int SetFormAction(int aFormAction) {
		return XPCOM.VtblCall(9, getAddress(), aFormAction);
	}

	/**
	* @param aFormEnctype nsAString
	*/
	public int GetFormEnctype(int aFormEnctype) {
		return XPCOM.VtblCall(10, getAddress(), aFormEnctype);
	}

	/**
	* @param aFormEnctype nsAString
	*/
	public int SetFormEnctype(int aFormEnctype) {
		return XPCOM.VtblCall(11, getAddress(), aFormEnctype);
	}

	/**
	* @param aFormMethod nsAString
	*/
	public int GetFormMethod(int aFormMethod) {
		return XPCOM.VtblCall(12, getAddress(), aFormMethod);
	}

	/**
	* @param aFormMethod nsAString
	*/
	public int SetFormMethod(int aFormMethod) {
		return XPCOM.VtblCall(13, getAddress(), aFormMethod);
	}

	public int GetFormNoValidate(int[] aFormNoValidate) {
		return XPCOM.VtblCall(14, getAddress(), aFormNoValidate);
	}

	public int SetFormNoValidate(int aFormNoValidate) {
		return XPCOM.VtblCall(15, getAddress(), aFormNoValidate);
	}

	/**
	* @param aFormTarget nsAString
	*/
	public int GetFormTarget(int aFormTarget) {
		return XPCOM.VtblCall(16, getAddress(), aFormTarget);
	}

	/**
	* @param aFormTarget nsAString
	*/
	public int SetFormTarget(int aFormTarget) {
		return XPCOM.VtblCall(17, getAddress(), aFormTarget);
	}

	/**
	* @param aName nsAString
	*/
	public int GetName(int aName) {
		return XPCOM.VtblCall(18, getAddress(), aName);
	}

	/**
	* @param aName nsAString
	*/
	public int SetName(int aName) {
		return XPCOM.VtblCall(19, getAddress(), aName);
	}

	/**
	* @param aType nsAString
	*/
	public int GetType(int aType) {
		return XPCOM.VtblCall(20, getAddress(), aType);
	}

	/**
	* @param aType nsAString
	*/
	public int SetType(int aType) {
		return XPCOM.VtblCall(21, getAddress(), aType);
	}

	/**
	* @param aValue nsAString
	*/
	public int GetValue(int aValue) {
		return XPCOM.VtblCall(22, getAddress(), aValue);
	}

	/**
	* @param aValue nsAString
	*/
	public int SetValue(int aValue) {
		return XPCOM.VtblCall(23, getAddress(), aValue);
	}

	/**
	 * From here to the end each method takes one slot, 24 through 28, with no getter and setter
	 * pairs.
	 */
	public int GetWillValidate(int[] aWillValidate) {
		return XPCOM.VtblCall(24, getAddress(), aWillValidate);
	}

	public int GetValidity(int[] aValidity) {
		return XPCOM.VtblCall(25, getAddress(), aValidity);
	}

	/**
	* @param aValidationMessage nsAString
	*/
	public int GetValidationMessage(int aValidationMessage) {
		return XPCOM.VtblCall(26, getAddress(), aValidationMessage);
	}

	/**
	 * The outcome comes back in _retval; the return value is only what VtblCall reports.
	 */
	public int CheckValidity(int[] _retval) {
		return XPCOM.VtblCall(27, getAddress(), _retval);
	}

	/**
	* @param aError nsAString
	*/
	public int SetCustomValidity(int aError) {
		return XPCOM.VtblCall(28, getAddress(), aError);
	}

}
