/*
 * Adds two forwarding methods to nsIMessageSender: SendSyncMessage calls slot 9 and SendRpcMessage
 * calls slot 10. Both pass the same five arguments to XPCOM.VtblCall, ending with the _retval
 * out-array, and return the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISyncMessageSender extends nsIMessageSender {

  /**
   * Equals the highest slot this class calls, 10 by SendRpcMessage; this class itself calls no
   * slot below 9.
   */
  static final int LAST_METHOD_ID = 10;

  public nsISyncMessageSender(int address) {
    super(address);
  }

  /**
   * Same argument list as SendSyncMessage; the two differ only in slot number, 10 here against 9.
   */
  public int SendRpcMessage(int aMessageName, int aObj, int aObjectsArray, int aPrincipal, int[] _retval) {
    return XPCOM.VtblCall(10, getAddress(), aMessageName, aObj, aObjectsArray, aPrincipal, _retval);
  }

  public int SendSyncMessage(int aMessageName, int aObj, int aObjectsArray, int aPrincipal, int[] _retval) {
    return XPCOM.VtblCall(9, getAddress(), aMessageName, aObj, aObjectsArray, aPrincipal, _retval);
  }

	public static final String NS_ISYNCMESSAGESENDER_IID_STRING = "0e602c9e-1977-422a-a8e4-fe0d4a4f78d0";

  public static final nsID NS_ISYNCMESSAGESENDER_IID = new nsID(NS_ISYNCMESSAGESENDER_IID_STRING);

}
