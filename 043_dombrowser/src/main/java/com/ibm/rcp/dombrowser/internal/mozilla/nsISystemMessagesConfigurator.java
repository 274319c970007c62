/*
 * Forwards two calls on a wrapped native object to XPCOM.VtblCall. GetMustShowRunningApp is slot 3
 * and ShouldDispatch is slot 4; each places its int[] out-parameter last and returns the call's
 * int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISystemMessagesConfigurator extends nsISupports {

  /**
   * Equals the highest slot used, 4 by ShouldDispatch.
   */
  static final int LAST_METHOD_ID = 4;

  public nsISystemMessagesConfigurator(int address) {
    super(address);
  }

  /**
   * Five int inputs precede the aShouldDispatch out-array, in the same order they are passed on.
   */
  public int ShouldDispatch(int type, int extra, int intent, int pageURL, int manifestURL, int[] aShouldDispatch) {
    return XPCOM.VtblCall(4, getAddress(), type, extra, intent, pageURL, manifestURL, aShouldDispatch);
  }

  public int GetMustShowRunningApp(int[] aMustShowRunningApp) {
    return XPCOM.VtblCall(3, getAddress(), aMustShowRunningApp);
  }

	public static final String NS_ISYSTEMMESSAGESCONFIGURATOR_IID_STRING = "31b78730-21c6-11e4-8c21-0800200c9a66";

  public static final nsID NS_ISYSTEMMESSAGESCONFIGURATOR_IID = new nsID(NS_ISYSTEMMESSAGESCONFIGURATOR_IID_STRING);

}
