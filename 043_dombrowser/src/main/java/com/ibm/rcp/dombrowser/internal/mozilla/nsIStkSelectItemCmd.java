/*
 * Wraps a native select-item command on top of nsIStkSetUpMenuCmd, so the menu getters stay
 * available. It adds presentation-type and default-item getters on the next two slots. The
 * constants name presentation types and an invalid default item.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIStkSelectItemCmd extends nsIStkSetUpMenuCmd {

	/**
	 * The menu command ends at nsIStkProactiveCmd.LAST_METHOD_ID + 5, which is
	 * nsISupports.LAST_METHOD_ID + 8, so this value is nsISupports.LAST_METHOD_ID + 10.
	 */
	static final int LAST_METHOD_ID = nsIStkSetUpMenuCmd.LAST_METHOD_ID + 2;

	public static final String NS_ISTKSELECTITEMCMD_IID_STRING = "eb71f0fa-a602-11e4-926f-a3814461d218"; //$NON-NLS-1$
	public static final nsID NS_ISTKSELECTITEMCMD_IID = new nsID(NS_ISTKSELECTITEMCMD_IID_STRING);
	public static final short PRESENTATION_TYPE_NOT_SPECIFIED = 0;
	public static final short PRESENTATION_TYPE_DATA_VALUES = 1;
	public static final short PRESENTATION_TYPE_NAVIGATION_OPTIONS = 3;
	/**
	 * This sentinel is an int with value 0xffff, while GetDefaultItem fills a short array.
	 */
	public static final int DEFAULT_ITEM_INVALID = 0xffff;


	public nsIStkSelectItemCmd(int /*long*/ address) {
		super(address);
	}

	public int GetPresentationType(short[] presentationType) {
		return XPCOM.VtblCall(nsIStkSetUpMenuCmd.LAST_METHOD_ID + 1, getAddress(), presentationType);
	}

	public int GetDefaultItem(short[] defaultItem) {
		return XPCOM.VtblCall(nsIStkSetUpMenuCmd.LAST_METHOD_ID + 2, getAddress(), defaultItem);
	}
}
