package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds one method after nsIAccessibleEvent's slots 3 to 7, so it sits in slot 8.
 */
public class nsIAccessibleObjectAttributeChangedEvent extends nsIAccessibleEvent {

	static final int LAST_METHOD_ID = 8;

	/** IID string for interface nsIAccessibleObjectAttributeChangedEvent. */
	public static final String NS_IACCESSIBLEOBJECTATTRIBUTECHANGEDEVENT_IID_STRING = "ce41add2-096e-4606-b1ca-7408c6d5b4c3";

	/** {@link nsID} for interface nsIAccessibleObjectAttributeChangedEvent. */
	public static final nsID NS_IACCESSIBLEOBJECTATTRIBUTECHANGEDEVENT_IID = new nsID (NS_IACCESSIBLEOBJECTATTRIBUTECHANGEDEVENT_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleObjectAttributeChangedEvent (int address) {
		super(address);
	}

	/**
	 * The changed attribute comes back through aChangedAttribute[0].
	 */
	public int GetChangedAttribute (int [] aChangedAttribute) {
		return XPCOM.VtblCall(8, getAddress(), aChangedAttribute);
	}

}
