package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Extends nsIAccessibleEvent, whose last slot is 7, so the one method added here takes slot 8.
 */
public class nsIAccessibleCaretMoveEvent extends nsIAccessibleEvent {

	static final int LAST_METHOD_ID = 8;

	/** IID string for interface nsIAccessibleCaretMoveEvent. */
	public static final String NS_IACCESSIBLECARETMOVEEVENT_IID_STRING = "ed1982e4-57d7-41a8-8cd8-9023f809383e";

	/** {@link nsID} for interface nsIAccessibleCaretMoveEvent. */
	public static final nsID NS_IACCESSIBLECARETMOVEEVENT_IID = new nsID (NS_IACCESSIBLECARETMOVEEVENT_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleCaretMoveEvent (int address) {
		super(address);
	}

	/**
	 * The offset comes back in aCaretOffset[0].
	 */
	public int GetCaretOffset (int [] aCaretOffset) {
		return XPCOM.VtblCall(8, getAddress(), aCaretOffset);
	}
}
