/*
 * Adds name, type, value and valueType accessors for a native param element on top of
 * nsIDOMHTMLElement, placing them on slots 138 through 145 of the inherited vtable layout. Each
 * pair keeps the getter and then the setter on adjacent slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLParamElement extends nsIDOMHTMLElement {
	
	/**
	 * Equals 145, the slot SetValueType calls, which is the highest slot used here.
	 */
	static final int LAST_METHOD_ID = 145;

	public static final String NS_IDOMHTMLPARAMELEMENT_IID_STRING =
		"ccffedb8-f234-474e-9af4-576eba766023"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLPARAMELEMENT_IID = new nsID(NS_IDOMHTMLPARAMELEMENT_IID_STRING);

	public nsIDOMHTMLParamElement(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(138, getAddress(), aName);
	}
	
	public int /*long*/ SetName(int /*long*/ aName) {
		return XPCOM.VtblCall(139, getAddress(), aName);
	}
	
	/**
	 * As with the other getters here, the argument is a native string address that the call fills,
	 * not a value passed in.
	 */
	public int /*long*/ GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(140, getAddress(), aType);
	}
	
	public int /*long*/ SetType(int /*long*/ aType) {
		return XPCOM.VtblCall(141, getAddress(), aType);
	}
	
	public int /*long*/ GetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(142, getAddress(), aValue);
	}
	
	public int /*long*/ SetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(143, getAddress(), aValue);
	}
	
	public int /*long*/ GetValueType(int /*long*/ aValueType) {
		return XPCOM.VtblCall(144, getAddress(), aValueType);
	}
	
	public int /*long*/ SetValueType(int /*long*/ aValueType) {
		return XPCOM.VtblCall(145, getAddress(), aValueType);
	}
}
