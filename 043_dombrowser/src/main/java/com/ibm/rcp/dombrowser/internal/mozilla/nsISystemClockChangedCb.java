/*
 * Forwards a single callback, OnSystemClockChanged, to XPCOM.VtblCall as slot 3, passing the delta
 * argument through as an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISystemClockChangedCb extends nsISupports {

  /**
   * Equals the only slot this class calls, 3.
   */
  static final int LAST_METHOD_ID = 3;

  public nsISystemClockChangedCb(int address) {
    super(address);
  }

  public int OnSystemClockChanged(int aClockDeltaMS) {
    return XPCOM.VtblCall(3, getAddress(), aClockDeltaMS);
  }

	public static final String NS_ISYSTEMCLOCKCHANGEDCB_IID_STRING = "46ece987-a3ec-4124-906f-d99c83296ac6";

  public static final nsID NS_ISYSTEMCLOCKCHANGEDCB_IID = new nsID(NS_ISYSTEMCLOCKCHANGEDCB_IID_STRING);

}
