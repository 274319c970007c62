/*
 * Drives a native cursor callback through three slots: 3 for an error, 4 for a result with two int
 * arguments, and 5 when the cursor is done. Each returns the XPCOM status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileMessageCursorCallback dual XPCOM interface.
 */
public class nsIMobileMessageCursorCallback extends nsISupports {

  static final int LAST_METHOD_ID = 5;

  public static final String NS_IMOBILEMESSAGECURSORCALLBACK_IID_STRING = "134a6958-543b-46e2-b419-4631a2314164";
  public static final nsID NS_IMOBILEMESSAGECURSORCALLBACK_IID = new nsID(NS_IMOBILEMESSAGECURSORCALLBACK_IID_STRING);

  public nsIMobileMessageCursorCallback(int address) {
    super(address);
  }

  public int NotifyCursorError(int aError) {
    return XPCOM.VtblCall(3, getAddress(), aError);
  }

  public int NotifyCursorResult(int aArray, int aIndex) {
    return XPCOM.VtblCall(4, getAddress(), aArray, aIndex);
  }

  public int NotifyCursorDone() {
    return XPCOM.VtblCall(5, getAddress());
  }
}
