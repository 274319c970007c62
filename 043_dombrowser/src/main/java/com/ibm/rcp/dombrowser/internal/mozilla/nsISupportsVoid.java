/*
 * Wraps a native object address and forwards GetData, SetData and ToString to XPCOM.VtblCall as
 * slots 4, 5 and 6. Each method passes getAddress() and its argument through and returns that
 * call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISupportsVoid extends nsISupportsPrimitive {

  /**
   * Equals the highest slot number this class passes to XPCOM.VtblCall, which is 6, used by
   * ToString.
   */
  static final int LAST_METHOD_ID = 6;

  public nsISupportsVoid(int address) {
    super(address);
  }

  public int ToString(int[] aData) {
    return XPCOM.VtblCall(6, getAddress(), aData);
  }

  public int SetData(int aData) {
    return XPCOM.VtblCall(5, getAddress(), aData);
  }

  public int GetData(int[] aData) {
    return XPCOM.VtblCall(4, getAddress(), aData);
  }

	public static final String NS_ISUPPORTSVOID_IID_STRING = "464484f0-568d-11d3-baf8-00805f8a5dd7";

  public static final nsID NS_ISUPPORTSVOID_IID = new nsID(NS_ISUPPORTSVOID_IID_STRING);

}
