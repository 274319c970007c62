/*
 * Forwards three getters to XPCOM.VtblCall: GetTarget as slot 3, GetType as slot 4 and GetData as
 * slot 5. GetTarget and GetData take int[] out-arrays, while GetType takes a plain int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITCPSocketEvent extends nsISupports {

  /**
   * Equals the highest slot used, 5 by GetData.
   */
  static final int LAST_METHOD_ID = 5;

  public nsITCPSocketEvent(int address) {
    super(address);
  }

  public int GetData(int[] aData) {
    return XPCOM.VtblCall(5, getAddress(), aData);
  }

  public int GetType(int aType) {
    return XPCOM.VtblCall(4, getAddress(), aType);
  }

  public int GetTarget(int[] aTarget) {
    return XPCOM.VtblCall(3, getAddress(), aTarget);
  }

	public static final String NS_ITCPSOCKETEVENT_IID_STRING = "0f2abcca-b483-4539-a3e8-345707f75c44";

  public static final nsID NS_ITCPSOCKETEVENT_IID = new nsID(NS_ITCPSOCKETEVENT_IID_STRING);

}
