/*
 * Wraps a native server address and forwards eight calls to XPCOM.VtblCall using slots 3 to 10.
 * StartService and GetPort carry the port as a short, and GetPort uses a short[] out-array. Close
 * passes only the address. The methods are declared out of slot order: SetId uses slot 8, between
 * GetId at 7 and GetListener at 9.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPPresentationServer extends nsISupports {

  /**
   * Equals the highest slot used, 10 by SetListener.
   */
  static final int LAST_METHOD_ID = 10;

  public nsITCPPresentationServer(int address) {
    super(address);
  }

  public int SetListener(int aListener) {
    return XPCOM.VtblCall(10, getAddress(), aListener);
  }

  public int GetListener(int[] aListener) {
    return XPCOM.VtblCall(9, getAddress(), aListener);
  }

  public int GetId(int aId) {
    return XPCOM.VtblCall(7, getAddress(), aId);
  }

  /**
   * Uses a short[] out-array, so a port value is read back as a Java short.
   */
  public int GetPort(short[] aPort) {
    return XPCOM.VtblCall(6, getAddress(), aPort);
  }

  /**
   * Passes no argument other than the wrapped address.
   */
  public int Close() {
    return XPCOM.VtblCall(5, getAddress());
  }

  public int RequestSession(int version, int presentationId, int controlChannel, int[] returnValue) {
    return XPCOM.VtblCall(4, getAddress(), version, presentationId, controlChannel, returnValue);
  }

  public int StartService(short aPort) {
    return XPCOM.VtblCall(3, getAddress(), aPort);
  }

  /**
   * Slot 8, one above GetId's slot 7.
   */
  public int SetId(int aId) {
    return XPCOM.VtblCall(8, getAddress(), aId);
  }

	public static final String NS_ITCPPRESENTATIONSERVER_IID_STRING = "55d6b605-2389-4aae-a8fe-60d4440540ea";

  public static final nsID NS_ITCPPRESENTATIONSERVER_IID = new nsID(NS_ITCPPRESENTATIONSERVER_IID_STRING);

}
