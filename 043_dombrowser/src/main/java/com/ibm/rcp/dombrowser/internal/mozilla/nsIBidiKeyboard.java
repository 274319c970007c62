package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBidiKeyboard
 */
public class nsIBidiKeyboard extends nsISupports {
	/**
	 * Native: NS_IBIDIKEYBOARD_IID_STRING
	 */
	public static final String NS_IBIDIKEYBOARD_IID_STRING = "288dae24-76e2-43a3-befe-9d9fabe8014e"; //$NON-NLS-1$
	/**
	 * Native: NS_IBIDIKEYBOARD_IID
	 */
	public static final nsID NS_IBIDIKEYBOARD_IID = new nsID(NS_IBIDIKEYBOARD_IID_STRING);
	/**
	 * Highest vtable slot called here. Reset, IsLangRTL and GetHaveBidiKeyboards use slots 3 to 5,
	 * after the three nsISupports slots 0 to 2.
	 */
	static final int LAST_METHOD_ID = 5;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBidiKeyboard(int address) {
		super(address);
	}

	/**
	 * Native: Reset
	 * <br> Method id: 3
	 *
	 * @return  (nsresult)
	 */
	public int Reset() {
		return XPCOM.VtblCall(3, getAddress());
	}

	/**
	 * Native: IsLangRTL
	 * <br> Method id: 4
	 *
	 * @param  aIsRTL [out] (PRBool)
	 * @return  (nsresult)
	 */
	public int IsLangRTL(int[] aIsRTL) {
		// The boolean result is written into aIsRTL[0], so the array needs at least one element.
		return XPCOM.VtblCall(4, getAddress(), aIsRTL);
	}

	/**
	 * Native: GetHaveBidiKeyboards
	 * <br> Method id: 5
	 *
	 * @param  aHaveBidiKeyboards [out] (PRBool *)
	 * @return  (nsresult)
	 */
	public int GetHaveBidiKeyboards(int[] aHaveBidiKeyboards) {
		return XPCOM.VtblCall(5, getAddress(), aHaveBidiKeyboards);
	}
}
