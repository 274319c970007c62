/*
 * Reads the details of a native text change event, namely its start, length, inserted flag and
 * modified text, through XPCOM.VtblCall slots 8 to 11. These slots follow the ones inherited from
 * nsIAccessibleEvent.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleTextChangeEvent extends nsIAccessibleEvent {

static final int LAST_METHOD_ID = 11;
public static final String NS_IACCESSIBLETEXTCHANGEEVENT_IID_STRING = "1fcc0dfa-93e6-48f4-bbd4-f80eb1d9f2e6";
public static final nsID NS_IACCESSIBLETEXTCHANGEEVENT_IID = new nsID(NS_IACCESSIBLETEXTCHANGEEVENT_IID_STRING);

public nsIAccessibleTextChangeEvent(int address) {
	super(address);
}

public int GetStart (int[] aStart) {
	return XPCOM.VtblCall(8, getAddress(), aStart);
}

public int GetLength (int[] aLength) {
	return XPCOM.VtblCall(9, getAddress(), aLength);
}

public int GetIsInserted (int[] aIsInserted) {
	return XPCOM.VtblCall(10, getAddress(), aIsInserted);
}

/**
 * This is the only method here that takes a plain int: the caller supplies the address of native
 * memory to fill instead of an array.
 */
public int GetModifiedText (int aModifiedText) {
	return XPCOM.VtblCall(11, getAddress(), aModifiedText);
}

}
