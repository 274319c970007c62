package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds three target getters in slots 8 to 10, after nsIAccessibleEvent's slots 3 to 7.
 */
public class nsIAccessibleHideEvent extends nsIAccessibleEvent {

	static final int LAST_METHOD_ID = 10;

	/** IID string for interface nsIAccessibleHideEvent. */
	public static final String NS_IACCESSIBLEHIDEEVENT_IID_STRING = "2051709a-4e0d-4be5-873d-b49d1dee35fa";

	/** {@link nsID} for interface nsIAccessibleHideEvent. */
	public static final nsID NS_IACCESSIBLEHIDEEVENT_IID = new nsID (NS_IACCESSIBLEHIDEEVENT_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleHideEvent (int address) {
		super(address);
	}

	public int GetTargetParent (int [] aTargetParent) {
		return XPCOM.VtblCall(8, getAddress(), aTargetParent);
	}

	/**
	 * Each of these three getters returns its pointer in element 0 of the array passed in.
	 */
	public int GetTargetNextSibling (int [] aTargetParent) {
		return XPCOM.VtblCall(9, getAddress(), aTargetParent);
	}

	public int GetTargetPrevSibling (int [] aTargetParent) {
		return XPCOM.VtblCall(10, getAddress(), aTargetParent);
	}
}
