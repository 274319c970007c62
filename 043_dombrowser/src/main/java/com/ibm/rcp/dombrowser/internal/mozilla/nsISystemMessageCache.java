/*
 * Forwards HasPendingMessage to XPCOM.VtblCall as slot 3. It passes three int arguments and the
 * aResult out-array with the wrapped address, then returns the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISystemMessageCache extends nsISupports {

  /**
   * Equals the only slot called here, 3.
   */
  static final int LAST_METHOD_ID = 3;

  public nsISystemMessageCache(int address) {
    super(address);
  }

  public int HasPendingMessage(int type, int uri, int manifestURI, int[] aResult) {
    return XPCOM.VtblCall(3, getAddress(), type, uri, manifestURI, aResult);
  }

	public static final String NS_ISYSTEMMESSAGECACHE_IID_STRING = "e888447c-6d4d-4045-92bd-1a5985404375";

  public static final nsID NS_ISYSTEMMESSAGECACHE_IID = new nsID(NS_ISYSTEMMESSAGECACHE_IID_STRING);

}
