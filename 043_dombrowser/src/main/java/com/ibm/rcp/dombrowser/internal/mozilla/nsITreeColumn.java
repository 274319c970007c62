/*
 * Wraps one native tree column by address. It reads the column's element, position, width, id,
 * index, flags and type, and moves to neighboring columns through GetNext and GetPrevious. Each
 * method forwards to XPCOM.VtblCall at a slot from 3 to 18 and returns the status, with values
 * coming back in the caller's arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITreeColumn  extends nsISupports {
	static final int LAST_METHOD_ID = 18;
	public static final String NS_ITREECOLUMN_IID_STRING = "ae835ecf-6b32-4660-9b43-8a270df56e02"; //$NON-NLS-1$
	public static final nsID NS_ITREECOLUMN_IID = new nsID(NS_ITREECOLUMN_IID_STRING);
	/**
	 * Column type values, declared as shorts to match the short[] that GetType fills.
	 */
	public static final short TYPE_TEXT = 1;
	public static final short TYPE_CHECKBOX = 2;
	public static final short TYPE_PROGRESSMETER = 3;
	public static final short TYPE_PASSWORD = 4;

public nsITreeColumn (int address)
{
	super(address);
}

public int GetElement(int[] aElement) {
	return XPCOM.VtblCall(3, getAddress(), aElement);
}

public int GetColumns(int[] aColumns) {
	return XPCOM.VtblCall(4, getAddress(), aColumns);
}

public int GetX(int[] aX) {
	return XPCOM.VtblCall(5, getAddress(), aX);
}

public int GetWidth(int[] aWidth) {
	return XPCOM.VtblCall(6, getAddress(), aWidth);
}

/**
 * Unlike the other getters, aId is a plain int passed by value, while GetIdConst returns its
 * result through an array.
 */
public int GetId(int /*long*/ aId) {
	return XPCOM.VtblCall(7, getAddress(), aId);
}

public int GetIdConst(int[] aIdConst) {
	return XPCOM.VtblCall(8, getAddress(), aIdConst);
}

public int GetAtom(int[] aAtom) {
	return XPCOM.VtblCall(9, getAddress(), aAtom);
}

public int GetIndex(int[] aIndex) {
	return XPCOM.VtblCall(10, getAddress(), aIndex);
}

public int GetPrimary(int[] aPrimary) {
	return XPCOM.VtblCall(11, getAddress(), aPrimary);
}

public int GetCycler(int[] aCycler) {
	return XPCOM.VtblCall(12, getAddress(), aCycler);
}

public int GetEditable(int[] aEditable) {
	return XPCOM.VtblCall(13, getAddress(), aEditable);
}

public int GetSelectable(int[] aSelectable) {
	return XPCOM.VtblCall(14, getAddress(), aSelectable);
}

/**
 * The only getter with a short[]: the type comes back as 16 bits and is compared against the TYPE_
 * constants above.
 */
public int GetType(short[] aType) {
	return XPCOM.VtblCall(15, getAddress(), aType);
}

public int GetNext(int[] aNext) {
	return XPCOM.VtblCall(16, getAddress(), aNext);
}

public int GetPrevious(int[] aPrevious) {
	return XPCOM.VtblCall(17, getAddress(), aPrevious);
}

public int Invalidate() {
	return XPCOM.VtblCall(18, getAddress());
}

}
