/*
 * Forwards WrapMessage to XPCOM.VtblCall as slot 3, passing two int inputs and the aRetval
 * out-array, and returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISystemMessagesWrapper extends nsISupports {

  /**
   * Equals the only slot this class calls, 3.
   */
  static final int LAST_METHOD_ID = 3;

  public nsISystemMessagesWrapper(int address) {
    super(address);
  }

  public int WrapMessage(int aMessage, int aPrincipal, int[] aRetval) {
    return XPCOM.VtblCall(3, getAddress(), aMessage, aPrincipal, aRetval);
  }

	public static final String NS_ISYSTEMMESSAGESWRAPPER_IID_STRING = "002f0e82-91f0-41de-ad43-569a2b9d12df";

  public static final nsID NS_ISYSTEMMESSAGESWRAPPER_IID = new nsID(NS_ISYSTEMMESSAGESWRAPPER_IID_STRING);

}
