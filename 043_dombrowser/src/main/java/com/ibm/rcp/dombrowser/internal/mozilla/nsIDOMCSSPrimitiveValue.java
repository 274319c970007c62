/*
 * Wraps a native CSS value, and every call goes to a slot counted from
 * nsIDOMCSSValue.LAST_METHOD_ID, from +1 for the primitive type to +8 for the RGB colour. That is
 * why LAST_METHOD_ID here is that base plus eight. The getters pass an array to receive their
 * result, and each method returns the call's status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A single CSS value: a number with its unit, a string, a counter, a rect or a colour.
 */
public class nsIDOMCSSPrimitiveValue extends nsIDOMCSSValue {

	static final int LAST_METHOD_ID = nsIDOMCSSValue.LAST_METHOD_ID + 8;

	public nsIDOMCSSPrimitiveValue(long address) {
		// nsIDOMCSSValue takes the address as an int.
		super((int) address);
	}

	public int GetPrimitiveType(short[] aPrimitiveType) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 1, getAddress(), aPrimitiveType);
	}

	/**
	 * floatValue goes to the native call as a float, after unitType; GetFloatValue, in the next
	 * slot, reads a value back through a float array for a given unit.
	 */
	public int SetFloatValue(long unitType, float floatValue) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 2, getAddress(), unitType, floatValue);
	}

	public int GetFloatValue(long unitType, float[] _retval) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 3, getAddress(), unitType, _retval);
	}

	public int SetStringValue(long stringType, long stringValue) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 4, getAddress(), stringType, stringValue);
	}

	public int GetStringValue(long _retval) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 5, getAddress(), _retval);
	}

	public int GetCounterValue(int[] _retval) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 6, getAddress(), _retval);
	}

	public int GetRectValue(int[] _retval) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 7, getAddress(), _retval);
	}

	public int GetRGBColorValue(int[] _retval) {
		return XPCOM.VtblCall(nsIDOMCSSValue.LAST_METHOD_ID + 8, getAddress(), _retval);
	}
}
