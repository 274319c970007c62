/*
 * Delivers connection change notifications to a native listener object at a known address. Each
 * notification goes to its own vtable slot, from 3 up to LAST_METHOD_ID, and returns the call's
 * int status. Many carry no payload at all.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileConnectionListener dual XPCOM interface.
 */
public class nsIMobileConnectionListener extends nsISupports {

  /**
   * Matches the slot of NotifyDeviceIdentitiesChanged, the last method.
   */
  static final int LAST_METHOD_ID = 14;

  public static final String NS_IMOBILECONNECTIONLISTENER_IID_STRING = "8884b326-891c-11e5-a434-67def07c4a41";
  public static final nsID NS_IMOBILECONNECTIONLISTENER_IID = new nsID(NS_IMOBILECONNECTIONLISTENER_IID_STRING);

  public nsIMobileConnectionListener(int address) {
    super(address);
  }

  public int NotifyVoiceChanged() {
    return XPCOM.VtblCall(3, getAddress());
  }

  public int NotifyDataChanged() {
    return XPCOM.VtblCall(4, getAddress());
  }

  public int NotifyDataError(int message) {
    return XPCOM.VtblCall(5, getAddress(), message);
  }

  /**
   * Five values go out in one call to slot 6: three shorts, an int and a short, in this order.
   * VtblCall is picked by this exact parameter type sequence.
   */
  public int NotifyCFStateChanged(short aAction, short aReason, int aNumber, short aTimeSeconds, short aServiceClass) {
    return XPCOM.VtblCall(6, getAddress(), aAction, aReason, aNumber, aTimeSeconds, aServiceClass);
  }

  /**
   * Both the active flag and the timeout in milliseconds travel as int.
   */
  public int NotifyEmergencyCbModeChanged(int aActive, int aTimeoutMs) {
    return XPCOM.VtblCall(7, getAddress(), aActive, aTimeoutMs);
  }

  public int NotifyOtaStatusChanged(int aStatus) {
    return XPCOM.VtblCall(8, getAddress(), aStatus);
  }

  public int NotifyRadioStateChanged() {
    return XPCOM.VtblCall(9, getAddress());
  }

  public int NotifyClirModeChanged(int aMode) {
    return XPCOM.VtblCall(10, getAddress(), aMode);
  }

  public int NotifyLastKnownNetworkChanged() {
    return XPCOM.VtblCall(11, getAddress());
  }

  public int NotifyLastKnownHomeNetworkChanged() {
    return XPCOM.VtblCall(12, getAddress());
  }

  public int NotifyNetworkSelectionModeChanged() {
    return XPCOM.VtblCall(13, getAddress());
  }

  public int NotifyDeviceIdentitiesChanged() {
    return XPCOM.VtblCall(14, getAddress());
  }
}
