package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Has no methods of its own: LAST_METHOD_ID 2 is just the last nsISupports slot. Only the
 * COORDTYPE_* values are used.
 */
public class nsIAccessibleCoordinateType extends nsISupports {

	static final int LAST_METHOD_ID = 2;

	/** IID string for interface nsIAccessibleCoordinateType. */
	public static final String NS_IACCESSIBLECOORDINATETYPE_IID_STRING = "c9fbdf10-619e-436f-bf4b-8566686f1577";

	/** {@link nsID} for interface nsIAccessibleCoordinateType. */
	public static final nsID NS_IACCESSIBLECOORDINATETYPE_IID = new nsID (NS_IACCESSIBLECOORDINATETYPE_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleCoordinateType (int address) {
		super(address);
	}

	public static final int COORDTYPE_SCREEN_RELATIVE = 0;
	public static final int COORDTYPE_WINDOW_RELATIVE = 1;
	public static final int COORDTYPE_PARENT_RELATIVE = 2;

}
