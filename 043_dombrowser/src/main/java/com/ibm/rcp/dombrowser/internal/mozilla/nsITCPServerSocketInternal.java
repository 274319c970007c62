/*
 * Wraps a native address and forwards four calls to XPCOM.VtblCall: Init as slot 3, Listen as slot
 * 4, CallListenerAccept as slot 5 and CallListenerError as slot 6. Listen carries the port and
 * appId as shorts. Each returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPServerSocketInternal extends nsISupports {

  /**
   * Equals the highest slot called, 6 by CallListenerError.
   */
  static final int LAST_METHOD_ID = 6;

  public nsITCPServerSocketInternal(int address) {
    super(address);
  }

  /**
   * Slot 5, although declared ahead of CallListenerError, which is slot 6.
   */
  public int CallListenerAccept(int aSocket) {
    return XPCOM.VtblCall(5, getAddress(), aSocket);
  }

  public int CallListenerError(int name, int message, int filename, int lineNumber) {
    return XPCOM.VtblCall(6, getAddress(), name, message, filename, lineNumber);
  }

  public int Listen(short port, int pending, short appId) {
    return XPCOM.VtblCall(4, getAddress(), port, pending, appId);
  }

  public int Init(int pending) {
    return XPCOM.VtblCall(3, getAddress(), pending);
  }

	public static final String NS_ITCPSERVERSOCKETINTERNAL_IID_STRING = "b64b1e68-4efa-497c-b0d8-69f067ad5ec8";

  public static final nsID NS_ITCPSERVERSOCKETINTERNAL_IID = new nsID(NS_ITCPSERVERSOCKETINTERNAL_IID_STRING);

}
