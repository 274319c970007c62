/*
 * Extends nsIStreamListener with one call, GetInputStream, which forwards its int[] out-parameter
 * and the wrapped address to XPCOM.VtblCall as slot 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISyncStreamListener extends nsIStreamListener {

  /**
   * Equals the single slot this class calls, 6.
   */
  static final int LAST_METHOD_ID = 6;

  public nsISyncStreamListener(int address) {
    super(address);
  }

  public int GetInputStream(int[] aInputStream) {
    return XPCOM.VtblCall(6, getAddress(), aInputStream);
  }

	public static final String NS_ISYNCSTREAMLISTENER_IID_STRING = "7e1aa658-6e3f-4521-9946-9685a169f764";

  public static final nsID NS_ISYNCSTREAMLISTENER_IID = new nsID(NS_ISYNCSTREAMLISTENER_IID_STRING);

}
