/*
 * Wraps a native socket address and forwards nine calls to XPCOM.VtblCall using slots 3 to 11.
 * SendOpen, SendSend and SetSocketAndWindow pass their arguments on. SendResume, SendSuspend,
 * SendClose and SendStartTLS pass only the address. GetHost and GetPort read values back, and
 * GetPort uses a short[] out-array. Each method returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPSocketChild extends nsISupports {

  /**
   * Equals the highest slot called, 11 by GetPort.
   */
  static final int LAST_METHOD_ID = 11;

  public nsITCPSocketChild(int address) {
    super(address);
  }

  public int GetPort(short[] aPort) {
    return XPCOM.VtblCall(11, getAddress(), aPort);
  }

  /**
   * aHost is a plain int rather than an array, unlike GetPort's short[].
   */
  public int GetHost(int aHost) {
    return XPCOM.VtblCall(10, getAddress(), aHost);
  }

  public int SetSocketAndWindow(int socket, int window) {
    return XPCOM.VtblCall(9, getAddress(), socket, window);
  }

  public int SendStartTLS() {
    return XPCOM.VtblCall(8, getAddress());
  }

  public int SendClose() {
    return XPCOM.VtblCall(7, getAddress());
  }

  public int SendSuspend() {
    return XPCOM.VtblCall(6, getAddress());
  }

  public int SendResume() {
    return XPCOM.VtblCall(5, getAddress());
  }

  /**
   * The four ints go through unchanged; no Java-side check ties aByteOffset and aByteLength to
   * aData.
   */
  public int SendSend(int aData, int aByteOffset, int aByteLength, int aTrackingNumber) {
    return XPCOM.VtblCall(4, getAddress(), aData, aByteOffset, aByteLength, aTrackingNumber);
  }

  /**
   * aUseSSL is a short among the int arguments, and all seven are forwarded in declared order as
   * slot 3.
   */
  public int SendOpen(int aHost, int aPort, short aUseSSL, int aAppIdOrZero, int aBrowserFlagOrZero, int aBufferedAmount, int aTrackingNumber) {
    return XPCOM.VtblCall(3, getAddress(), aHost, aPort, aUseSSL, aAppIdOrZero, aBrowserFlagOrZero, aBufferedAmount, aTrackingNumber);
  }

	public static final String NS_ITCPSOCKETCHILD_IID_STRING = "4277aff0-4c33-11e3-8f96-0800200c9a66";

  public static final nsID NS_ITCPSOCKETCHILD_IID = new nsID(NS_ITCPSOCKETCHILD_IID_STRING);

}
