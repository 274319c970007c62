/*
 * Reads properties of a native connection-info object by address, each getter calling its own
 * vtable slot from 3 through 11 and returning the XPCOM status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileConnectionInfo dual XPCOM interface.
 */
public class nsIMobileConnectionInfo extends nsISupports {

  static final int LAST_METHOD_ID = 11;

  public static final String NS_IMOBILECONNECTIONINFO_IID_STRING = "d5208e13-42dc-4dce-9427-2572fa252751";
  public static final nsID NS_IMOBILECONNECTIONINFO_IID = new nsID(NS_IMOBILECONNECTIONINFO_IID_STRING);

  public nsIMobileConnectionInfo(int address) {
    super(address);
  }

  /**
   * Unlike the int[] getters, GetState and GetType pass their argument as a plain int value, so
   * the callee gets that number itself rather than a Java array.
   */
  public int GetState(int aState) {
    return XPCOM.VtblCall(3, getAddress(), aState);
  }

  /**
   * The result comes back through the int[] argument, not the return value, which holds only the
   * status.
   */
  public int GetConnected(int[] aConnected) {
    return XPCOM.VtblCall(4, getAddress(), aConnected);
  }

  public int GetEmergencyCallsOnly(int[] aEmergencyCallsOnly) {
    return XPCOM.VtblCall(5, getAddress(), aEmergencyCallsOnly);
  }

  public int GetRoaming(int[] aRoaming) {
    return XPCOM.VtblCall(6, getAddress(), aRoaming);
  }

  public int GetNetwork(int[] aNetwork) {
    return XPCOM.VtblCall(7, getAddress(), aNetwork);
  }

  public int GetType(int aType) {
    return XPCOM.VtblCall(8, getAddress(), aType);
  }

  public int GetSignalStrength(int[] aSignalStrength) {
    return XPCOM.VtblCall(9, getAddress(), aSignalStrength);
  }

  public int GetRelSignalStrength(int[] aRelSignalStrength) {
    return XPCOM.VtblCall(10, getAddress(), aRelSignalStrength);
  }

  public int GetCell(int[] aCell) {
    return XPCOM.VtblCall(11, getAddress(), aCell);
  }
}
