/*
 * Wraps a native accessible table cell pointer and forwards each getter to XPCOM.VtblCall using
 * slots 3 through 10. Every method writes its result into element 0 of the array passed in and
 * returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleTableCell extends nsISupports {

/**
 * Matches the last slot used, which belongs to IsSelected.
 */
static final int LAST_METHOD_ID = 10;
public static final String NS_IACCESSIBLETABLECELL_IID_STRING = "654e296d-fae6-452b-987d-746b20b9514b";
public static final nsID NS_IACCESSIBLETABLECELL_IID = new nsID(NS_IACCESSIBLETABLECELL_IID_STRING);

public nsIAccessibleTableCell(int address) {
	super(address);
}

/**
 * aTable[0] receives a native address, which can be wrapped by passing it to the constructor of a
 * class such as nsIAccessibleTable.
 */
public int GetTable (int[] aTable) {
	return XPCOM.VtblCall(3, getAddress(), aTable);
}

public int GetColumnIndex (int[] aColumnIndex) {
	return XPCOM.VtblCall(4, getAddress(), aColumnIndex);
}

public int GetRowIndex (int[] aRowIndex) {
	return XPCOM.VtblCall(5, getAddress(), aRowIndex);
}

public int GetColumnExtent (int[] aColumnExtent) {
	return XPCOM.VtblCall(6, getAddress(), aColumnExtent);
}

public int GetRowExtent (int[] aRowExtent) {
	return XPCOM.VtblCall(7, getAddress(), aRowExtent);
}

public int GetColumnHeaderCells (int[] aColumnHeaderCells) {
	return XPCOM.VtblCall(8, getAddress(), aColumnHeaderCells);
}

public int GetRowHeaderCells (int[] aRowHeaderCells) {
	return XPCOM.VtblCall(9, getAddress(), aRowHeaderCells);
}

public int IsSelected (int[] aIsSelected) {
	return XPCOM.VtblCall(10, getAddress(), aIsSelected);
}

}
