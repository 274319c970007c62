/*
 * Wraps a native socket address and forwards twelve calls to XPCOM.VtblCall, covering every slot
 * from 3 to 14; the methods are declared in descending slot order. The CallListener methods and
 * UpdateBufferedAmount pass a tracking number as their last argument. CreateAcceptedChild and
 * CreateAcceptedParent return a result through an int[] out-array. The three Set methods pass a
 * single int each. Each method returns the call's int result and keeps no Java-side state.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPSocketInternal extends nsISupports {

  /**
   * Equals the highest slot used, 14 by OnRecvSendFromChild.
   */
  static final int LAST_METHOD_ID = 14;

  public nsITCPSocketInternal(int address) {
    super(address);
  }

  /**
   * Passes the same four arguments as nsITCPSocketChild.SendSend, but as slot 14 of this
   * interface.
   */
  public int OnRecvSendFromChild(int aData, int aByteOffset, int aByteLength, int aTrackingNumber) {
    return XPCOM.VtblCall(14, getAddress(), aData, aByteOffset, aByteLength, aTrackingNumber);
  }

  public int SetOnUpdateBufferedAmountHandler(int anArg1) {
    return XPCOM.VtblCall(13, getAddress(), anArg1);
  }

  public int SetInBrowser(int anArg1) {
    return XPCOM.VtblCall(12, getAddress(), anArg1);
  }

  public int SetAppId(int anArg1) {
    return XPCOM.VtblCall(11, getAddress(), anArg1);
  }

  /**
   * aPort is the int[] out-parameter here, while CreateAcceptedParent takes its aPort as a plain
   * int input.
   */
  public int CreateAcceptedChild(int aOtherSocket, int aWindow, int aSocketBase, int[] aPort) {
    return XPCOM.VtblCall(10, getAddress(), aOtherSocket, aWindow, aSocketBase, aPort);
  }

  public int CreateAcceptedParent(int aOtherSocket, int aHost, int aPort, int[] aJsSocket) {
    return XPCOM.VtblCall(9, getAddress(), aOtherSocket, aHost, aPort, aJsSocket);
  }

  public int UpdateBufferedAmount(int aBufferedAmount, int aTrackingNumber) {
    return XPCOM.VtblCall(8, getAddress(), aBufferedAmount, aTrackingNumber);
  }

  public int UpdateReadyState(int aReadyState) {
    return XPCOM.VtblCall(7, getAddress(), aReadyState);
  }

  /**
   * Passes only the tracking number, unlike the other CallListener methods, which also pass data
   * or a type.
   */
  public int CallListenerVoid(int aTrackingNumber) {
    return XPCOM.VtblCall(6, getAddress(), aTrackingNumber);
  }

  public int CallListenerArrayBuffer(int aData, int aTrackingNumber) {
    return XPCOM.VtblCall(5, getAddress(), aData, aTrackingNumber);
  }

  public int CallListenerData(int aData, int aTrackingNumber) {
    return XPCOM.VtblCall(4, getAddress(), aData, aTrackingNumber);
  }

  /**
   * The lowest slot of this interface, 3, carrying an error type and the tracking number.
   */
  public int CallListenerError(int type, int aTrackingNumber) {
    return XPCOM.VtblCall(3, getAddress(), type, aTrackingNumber);
  }

	public static final String NS_ITCPSOCKETINTERNAL_IID_STRING = "ac2c4b69-cb79-4767-b1ce-bcf62945cd39";

  public static final nsID NS_ITCPSOCKETINTERNAL_IID = new nsID(NS_ITCPSOCKETINTERNAL_IID_STRING);

}
