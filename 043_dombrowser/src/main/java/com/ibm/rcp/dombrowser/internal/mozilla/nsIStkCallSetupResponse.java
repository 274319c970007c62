/*
 * Adds one getter, GetHasConfirmed on slot 5, to the terminal-response wrapper. It returns the
 * flag as an int in element 0 of the array, along with the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStkCallSetupResponse extends nsIStkTerminalResponse {

  static final int LAST_METHOD_ID = 5;
  
  public static final String NS_ISTKCALLSETUPRESPONSE_IID_STRING = "dbf61506-ed7f-11e4-93ea-233485a1bac9";
  
  public static final nsID NS_ISTKCALLSETUPRESPONSE_IID =
    new nsID(NS_ISTKCALLSETUPRESPONSE_IID_STRING);

  public nsIStkCallSetupResponse(int /*long*/ address) {
    super(address);
  }

  public int GetHasConfirmed(int[] hasConfirmed) {
    return XPCOM.VtblCall(5, getAddress(), hasConfirmed);
  }
}
