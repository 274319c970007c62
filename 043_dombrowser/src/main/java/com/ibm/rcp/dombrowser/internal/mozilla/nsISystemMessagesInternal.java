/*
 * Wraps a native address and forwards four calls to XPCOM.VtblCall. SendMessage is slot 3,
 * BroadcastMessage slot 4, RegisterPage slot 5 and RefreshCache slot 6. SendMessage and
 * BroadcastMessage end with an int[] out-parameter, while RegisterPage and RefreshCache take only
 * int inputs. Each returns the call's int result without keeping state.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISystemMessagesInternal extends nsISupports {

  /**
   * Equals the highest slot called, 6 by RefreshCache.
   */
  static final int LAST_METHOD_ID = 6;

  public nsISystemMessagesInternal(int address) {
    super(address);
  }

  public int RefreshCache(int type, int manifestURI) {
    return XPCOM.VtblCall(6, getAddress(), type, manifestURI);
  }

  public int RegisterPage(int type, int uri, int manifestURI) {
    return XPCOM.VtblCall(5, getAddress(), type, uri, manifestURI);
  }

  /**
   * Takes the same arguments as SendMessage except uri, and is forwarded as slot 4 instead of 3.
   */
  public int BroadcastMessage(int type, int message, int manifestURI, int[] aResult) {
    return XPCOM.VtblCall(4, getAddress(), type, message, manifestURI, aResult);
  }

  public int SendMessage(int type, int message, int uri, int manifestURI, int[] aResult) {
    return XPCOM.VtblCall(3, getAddress(), type, message, uri, manifestURI, aResult);
  }

	public static final String NS_ISYSTEMMESSAGESINTERNAL_IID_STRING = "59b6beda-f911-4d47-a296-8c81e6abcfb9";

  public static final nsID NS_ISYSTEMMESSAGESINTERNAL_IID = new nsID(NS_ISYSTEMMESSAGESINTERNAL_IID_STRING);

}
