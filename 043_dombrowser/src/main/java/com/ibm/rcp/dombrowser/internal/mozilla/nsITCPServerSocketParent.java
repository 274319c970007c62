/*
 * Forwards two callbacks to XPCOM.VtblCall: SendCallbackAccept as slot 3 with one int, and
 * SendCallbackError as slot 4 with four ints. Each returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPServerSocketParent extends nsISupports {

  /**
   * Equals the highest slot used, 4 by SendCallbackError.
   */
  static final int LAST_METHOD_ID = 4;

  public nsITCPServerSocketParent(int address) {
    super(address);
  }

  public int SendCallbackError(int name, int message, int filename, int lineNumber) {
    return XPCOM.VtblCall(4, getAddress(), name, message, filename, lineNumber);
  }

  public int SendCallbackAccept(int aSocket) {
    return XPCOM.VtblCall(3, getAddress(), aSocket);
  }

	public static final String NS_ITCPSERVERSOCKETPARENT_IID_STRING = "161ffc9f-54d3-4f21-a536-4166003d0e1d";

  public static final nsID NS_ITCPSERVERSOCKETPARENT_IID = new nsID(NS_ITCPSERVERSOCKETPARENT_IID_STRING);

}
