/*
 * Reads and changes a native SVG length, either as a plain number, as a number in its own unit, or
 * as text. Calls go through XPCOM.VtblCall on slots 3 to 11 with the object's address, and every
 * method returns the native status code. Float results are written into float arrays and the unit
 * into a short array, so the array type must match what the native slot writes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMSVGLength extends nsISupports {

	static final int LAST_METHOD_ID = 11;
	
	public static final String NS_IDOMSVGLENGTH_IID_STRING = "2596325c-aed0-487e-96a1-0a6d589b9c6b";
	public static final nsID NS_IDOMSVGLENGTH_IID = new nsID(NS_IDOMSVGLENGTH_IID_STRING);

	/**
	 * Unit codes used by GetUnitType, NewValueSpecifiedUnits and ConvertToSpecifiedUnits; as
	 * shorts they pass straight through as the unitType argument, e.g.
	 * NewValueSpecifiedUnits(SVG_LENGTHTYPE_PX, 12f).
	 */
	public static final short SVG_LENGTHTYPE_UNKNOWN = 0;
	public static final short SVG_LENGTHTYPE_NUMBER = 1;
	public static final short SVG_LENGTHTYPE_PERCENTAGE = 2;
	public static final short SVG_LENGTHTYPE_EMS = 3;
	public static final short SVG_LENGTHTYPE_EXS = 4;
	public static final short SVG_LENGTHTYPE_PX = 5;
	public static final short SVG_LENGTHTYPE_CM = 6;
	public static final short SVG_LENGTHTYPE_MM = 7;
	public static final short SVG_LENGTHTYPE_IN = 8;
	public static final short SVG_LENGTHTYPE_PT = 9;
	public static final short SVG_LENGTHTYPE_PC = 10;

		
	public nsIDOMSVGLength(int /*long*/ address) {
		super(address);
	}

	public int GetUnitType(short[] aUnitType) {
		return XPCOM.VtblCall(3, getAddress(), aUnitType);
	}
	public int GetValue(float[] aValue) {
		return XPCOM.VtblCall(4, getAddress(), aValue);
	}
	public int SetValue(float aValue) {
		return XPCOM.VtblCall(5, getAddress(), aValue);
	}
	
	public int GetValueInSpecifiedUnits(float[] aValueInSpecifiedUnits) {
		return XPCOM.VtblCall(6, getAddress(), aValueInSpecifiedUnits);
	}
	
	public int SetValueInSpecifiedUnits(float aValueInSpecifiedUnits) {
		return XPCOM.VtblCall(7, getAddress(), aValueInSpecifiedUnits);
	}
	
	/**
	 * The string is read and written through a native address, not a Java String.
	 */
	public int GetValueAsString(int /*long*/ aValueAsString) {
		return XPCOM.VtblCall(8, getAddress(), aValueAsString);
	}
	
	public int SetValueAsString(int /*long*/ aValueAsString) {
		return XPCOM.VtblCall(9, getAddress(), aValueAsString);
	}
	
	/**
	 * Replaces both the unit and the number in one call, whereas ConvertToSpecifiedUnits takes
	 * only a unit.
	 */
	public int NewValueSpecifiedUnits(short unitType, float valueInSpecifiedUnits) {
		return XPCOM.VtblCall(10, getAddress(), unitType, valueInSpecifiedUnits);
	}
	
	public int ConvertToSpecifiedUnits(short unitType) {
		return XPCOM.VtblCall(11, getAddress(), unitType);
	}
}
