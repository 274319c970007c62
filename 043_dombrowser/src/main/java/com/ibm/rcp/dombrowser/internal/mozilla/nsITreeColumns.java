/*
 * Wraps a native collection of tree columns by address. Lookups go by first, last, primary, sorted
 * or key position, by element, by id or by index, and each returns a column handle through an
 * array. InvalidateColumns and RestoreNaturalOrder take no arguments. All methods forward to
 * XPCOM.VtblCall at slots 3 to 15 and return the status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITreeColumns extends nsISupports {
	static final int LAST_METHOD_ID = 15;
	public static final String NS_ITREECOLUMNS_IID_STRING = "f8a8d6b4-6788-438d-9009-7142798767ab"; //$NON-NLS-1$
	public static final nsID NS_ITREECOLUMNS_IID = new nsID(NS_ITREECOLUMNS_IID_STRING);

public nsITreeColumns(int address) {
	super(address);
}

public int GetTree(int[] aTree) {
	return XPCOM.VtblCall(3, getAddress(), aTree);
}

public int GetCount(int[] aCount) {
	return XPCOM.VtblCall(4, getAddress(), aCount);
}

/**
 * GetCount and GetLength use separate slots (4 and 5); both write a number into the given array.
 */
public int GetLength(int[] aLength) {
	return XPCOM.VtblCall(5, getAddress(), aLength);
}

public int GetFirstColumn(int[] aFirstColumn) {
	return XPCOM.VtblCall(6, getAddress(), aFirstColumn);
}

public int GetLastColumn(int[] aLastColumn) {
	return XPCOM.VtblCall(7, getAddress(), aLastColumn);
}

public int GetPrimaryColumn(int[] aPrimaryColumn) {
	return XPCOM.VtblCall(8, getAddress(), aPrimaryColumn);
}

public int GetSortedColumn(int[] aSortedColumn) {
	return XPCOM.VtblCall(9, getAddress(), aSortedColumn);
}

public int GetKeyColumn(int[] aKeyColumn) {
	return XPCOM.VtblCall(10, getAddress(), aKeyColumn);
}

public int GetColumnFor(int aElement, int[] _retval) {
	return XPCOM.VtblCall(11, getAddress(), aElement, _retval);
}

/**
 * aId is passed as a single int value, not a Java string.
 */
public int GetNamedColumn(int aId, int[] _retval) {
	return XPCOM.VtblCall(12, getAddress(), aId, _retval);
}

/**
 * aIndex goes through unchecked, and the column handle comes back in _retval.
 */
public int GetColumnAt(int aIndex, int[] _retval) {
	return XPCOM.VtblCall(13, getAddress(), aIndex, _retval);
}

public int InvalidateColumns() {
	return XPCOM.VtblCall(14, getAddress());
}

public int RestoreNaturalOrder() {
	return XPCOM.VtblCall(15, getAddress());
}

}
