/*
 * Wraps a native XPCOM object by its address and reads five attributes through XPCOM.VtblCall, one
 * vtable slot each from 3 to 7, after the three nsISupports slots 0 to 2. Each getter returns the
 * native status code and takes the value back in the array passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISpeculativeConnectionOverrider extends nsISupports {

  /**
   * Highest vtable slot this class calls, the one GetAllow1918 uses.
   */
  static final int LAST_METHOD_ID       = 7;
  
  public static final String NS_ISPECULATIVECONNECTIONOVERRIDER_IID_STRING = "f6a0d1e5-369f-4abc-81ae-d370d36e4006";
  
  public static final nsID NS_ISPECULATIVECONNECTIONOVERRIDER_IID =
    new nsID(NS_ISPECULATIVECONNECTIONOVERRIDER_IID_STRING);

  public nsISpeculativeConnectionOverrider(int /*long*/ address) {
    super(address);
  }

  public int GetParallelSpeculativeConnectLimit(int[] aParallelSpeculativeConnectLimit) {
    return XPCOM.VtblCall(3, getAddress(), aParallelSpeculativeConnectLimit);
  }

  public int GetIgnorePossibleSpdyConnections(int[] aIgnorePossibleSpdyConnections) {
    return XPCOM.VtblCall(4, getAddress(), aIgnorePossibleSpdyConnections);
  }

  public int GetIgnoreIdle(int[] aIgnoreIdle) {
    return XPCOM.VtblCall(5, getAddress(), aIgnoreIdle);
  }

  public int GetIsFromPredictor(int[] aIsFromPredictor) {
    return XPCOM.VtblCall(6, getAddress(), aIsFromPredictor);
  }

  public int GetAllow1918(int[] aAllow1918) {
    return XPCOM.VtblCall(7, getAddress(), aAllow1918);
  }
}
