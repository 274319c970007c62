/*
 * Wraps a native object address and forwards each call to a fixed vtable slot through
 * XPCOM.VtblCall, returning that call's int status unchanged. Slots start at 3, after the three
 * nsISupports slots, and run up to LAST_METHOD_ID, so the methods must keep this order to match
 * the native table.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileConnectionCallback dual XPCOM interface.
 */
public class nsIMobileConnectionCallback extends nsISupports {

  /**
   * Highest slot used here; it must equal the slot of NotifyError.
   */
  static final int LAST_METHOD_ID = 12;

  public static final String NS_IMOBILECONNECTIONCALLBACK_IID_STRING = "ef5e02a6-adff-4425-8634-ec49ced1f14f";
  public static final nsID NS_IMOBILECONNECTIONCALLBACK_IID = new nsID(NS_IMOBILECONNECTIONCALLBACK_IID_STRING);

  public nsIMobileConnectionCallback(int address) {
    super(address);
  }

  public int NotifySuccess() {
    return XPCOM.VtblCall(3, getAddress());
  }

  public int NotifySuccessWithBoolean(int aResult) {
    return XPCOM.VtblCall(4, getAddress(), aResult);
  }

  public int NotifyGetNetworksSuccess(int aNetworks, int aCount) {
    return XPCOM.VtblCall(5, getAddress(), aNetworks, aCount);
  }

  public int NotifyGetCallForwardingSuccess(int aResults, int aCount) {
    return XPCOM.VtblCall(6, getAddress(), aResults, aCount);
  }

  /**
   * The short, int, short parameters are handed to VtblCall as declared, so Java picks the
   * overload with exactly this type sequence.
   */
  public int NotifyGetCallBarringSuccess(short aProgram, int aServiceClass, short aEnabled) {
    return XPCOM.VtblCall(7, getAddress(), aProgram, aServiceClass, aEnabled);
  }

  public int NotifyGetCallWaitingSuccess(short aEnabled) {
    return XPCOM.VtblCall(8, getAddress(), aEnabled);
  }

  public int NotifyGetClirStatusSuccess(short aN, short aM) {
    return XPCOM.VtblCall(9, getAddress(), aN, aM);
  }

  public int NotifyGetPreferredNetworkTypeSuccess(int type) {
    return XPCOM.VtblCall(10, getAddress(), type);
  }

  public int NotifyGetRoamingPreferenceSuccess(int mode) {
    return XPCOM.VtblCall(11, getAddress(), mode);
  }

  public int NotifyError(int aErrorMsg) {
    return XPCOM.VtblCall(12, getAddress(), aErrorMsg);
  }
}
