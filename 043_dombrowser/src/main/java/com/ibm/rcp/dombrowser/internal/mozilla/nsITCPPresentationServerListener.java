/*
 * Forwards two listener calls to XPCOM.VtblCall: OnPortChange as slot 3, taking a short port, and
 * OnSessionRequest as slot 4, taking four ints.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPPresentationServerListener extends nsISupports {

  /**
   * Equals the highest slot called, 4 by OnSessionRequest.
   */
  static final int LAST_METHOD_ID = 4;

  public nsITCPPresentationServerListener(int address) {
    super(address);
  }

  public int OnSessionRequest(int url, int presentationId, int deviceName, int aSocket) {
    return XPCOM.VtblCall(4, getAddress(), url, presentationId, deviceName, aSocket);
  }

  public int OnPortChange(short aPort) {
    return XPCOM.VtblCall(3, getAddress(), aPort);
  }

	public static final String NS_ITCPPRESENTATIONSERVERLISTENER_IID_STRING = "09bddfaf-fcc2-4dc9-b33e-a509a1c2fb6d";

  public static final nsID NS_ITCPPRESENTATIONSERVERLISTENER_IID = new nsID(NS_ITCPPRESENTATIONSERVERLISTENER_IID_STRING);

}
