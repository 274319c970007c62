/*
 * Reads the row or column index and the count carried by a native table change event, forwarding
 * each call to XPCOM.VtblCall. Slot numbers begin at 8 rather than 3 because they continue after
 * the slots inherited from nsIAccessibleEvent.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleTableChangeEvent extends nsIAccessibleEvent {

static final int LAST_METHOD_ID = 9;
public static final String NS_IACCESSIBLETABLECHANGEEVENT_IID_STRING = "9fb3a8a4-d254-43d3-80a5-20e171d52b21";
public static final nsID NS_IACCESSIBLETABLECHANGEEVENT_IID = new nsID(NS_IACCESSIBLETABLECHANGEEVENT_IID_STRING);

public nsIAccessibleTableChangeEvent(int address) {
	super(address);
}

public int GetRowOrColIndex (int[] aRowOrColIndex) {
	return XPCOM.VtblCall(8, getAddress(), aRowOrColIndex);
}

public int GetRowsOrColsCount (int[] aRowsOrColsCount) {
	return XPCOM.VtblCall(9, getAddress(), aRowsOrColsCount);
}

}
