/*
 * Forwards Open as slot 3, OnRecvSendString as slot 5 and OnRecvSendArrayBuffer as slot 6 to
 * XPCOM.VtblCall on the wrapped address. Listen makes no native call, so none of these methods
 * reaches slot 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPSocketIntermediary extends nsISupports {

  /**
   * Equals the highest slot called, 6 by OnRecvSendArrayBuffer.
   */
  static final int LAST_METHOD_ID = 6;

  public nsITCPSocketIntermediary(int address) {
    super(address);
  }

  /**
   * Same arguments as OnRecvSendString; the two differ only in slot, 6 here against 5.
   */
  public int OnRecvSendArrayBuffer(int aData, int aTrackingNumber) {
    return XPCOM.VtblCall(6, getAddress(), aData, aTrackingNumber);
  }

  public int OnRecvSendString(int aData, int aTrackingNumber) {
    return XPCOM.VtblCall(5, getAddress(), aData, aTrackingNumber);
  }

  /**
   * Eight arguments, with aUseSSL as a short, precede the aRetval out-array in the slot 3 call.
   */
  public int Open(int aHost, int aPort, short aUseSSL, int aAppIdOrZero, int aBrowserFlagOrZero, int aRequestedBufferSize, int aSocketBase, int[] aRetval) {
    return XPCOM.VtblCall(3, getAddress(), aHost, aPort, aUseSSL, aAppIdOrZero, aBrowserFlagOrZero, aRequestedBufferSize, aSocketBase, aRetval);
  }

  // Not implemented: always returns NS_ERROR_NOT_IMPLEMENTED
  public int Listen(int localHost, short port, short backlog, int socketType, int aSocketBase, int aServerSocketBase, int[] aRetval) {
    return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
  }

	public static final String NS_ITCPSOCKETINTERMEDIARY_IID_STRING = "aa9bd46d-26bf-4ba8-9c18-ba02482c02f0";

  public static final nsID NS_ITCPSOCKETINTERMEDIARY_IID = new nsID(NS_ITCPSOCKETINTERMEDIARY_IID_STRING);

}
