/*
 * Extends nsICellInfo and adds seven getters that forward to XPCOM.VtblCall. Each passes the
 * address and one int array and returns VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWcdmaCellInfo extends nsICellInfo {

	/**
	 * The getters count down from this value: GetMcc at 13 - 6 = 7 through GetBitErrorRate at 13.
	 * Slots below 7 are not used by this class.
	 */
	static final int LAST_METHOD_ID = 13;

	public static final String NS_IWCDMACELLINFO_IID_STRING =
			"aa52647b-38dd-487c-be36-b46ed2e99554"; //$NON-NLS-1$
	public static final nsID NS_IWCDMACELLINFO_IID = new nsID(NS_IWCDMACELLINFO_IID_STRING);

	public nsIWcdmaCellInfo(final int pe) {
		super(pe);
	}

	/**
	 * Each getter here has the same shape; only the slot offset differs, so the declaration order
	 * decides which slot a method uses.
	 */
	public int GetMcc(final int[] aMcc) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, this.getAddress(), aMcc);
	}

	public int GetMnc(final int[] aMnc) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, this.getAddress(), aMnc);
	}

	public int GetLac(final int[] aLac) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, this.getAddress(), aLac);
	}

	public int GetCid(final int[] aCid) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), aCid);
	}

	public int GetPsc(final int[] aPsc) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), aPsc);
	}

	public int GetSignalStrength(final int[] aSignalStrength) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), aSignalStrength);
	}

	public int GetBitErrorRate(final int[] aBitErrorRate) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aBitErrorRate);
	}

}
