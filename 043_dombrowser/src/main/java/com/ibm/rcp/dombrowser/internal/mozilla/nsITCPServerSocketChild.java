/*
 * Forwards Listen as slot 3 and Close as slot 4 to XPCOM.VtblCall on the wrapped address. Close
 * passes no other argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPServerSocketChild extends nsISupports {

  /**
   * Equals the highest slot used, 4 by Close.
   */
  static final int LAST_METHOD_ID = 4;

  public nsITCPServerSocketChild(int address) {
    super(address);
  }

  public int Close() {
    return XPCOM.VtblCall(4, getAddress());
  }

  /**
   * aBacklog and aAppIdOrZero are shorts and are passed in declared order between the two int
   * arguments.
   */
  public int Listen(int port, short aBacklog, short aAppIdOrZero, int aBrowserFlagOrZero) {
    return XPCOM.VtblCall(3, getAddress(), port, aBacklog, aAppIdOrZero, aBrowserFlagOrZero);
  }

	public static final String NS_ITCPSERVERSOCKETCHILD_IID_STRING = "41a77ec8-fd86-409e-aea9-af2ca407ef8e";

  public static final nsID NS_ITCPSERVERSOCKETCHILD_IID = new nsID(NS_ITCPSERVERSOCKETCHILD_IID_STRING);

}
