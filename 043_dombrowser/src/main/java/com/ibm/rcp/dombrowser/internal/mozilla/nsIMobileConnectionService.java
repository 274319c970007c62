/*
 * Exposes a native connection service with two calls. GetNumItems returns a count and
 * GetItemByServiceId returns an item for a service id, each through an int[] argument, while the
 * return value carries the XPCOM status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileConnectionService dual XPCOM interface.
 */
public class nsIMobileConnectionService extends nsISupports {
  static final int LAST_METHOD_ID = 4;

  public static final String NS_IMOBILECONNECTIONSERVICE_IID_STRING = "eaba3c4a-0dd5-4919-b1a2-7812e49dbbcb";
  public static final nsID NS_IMOBILECONNECTIONSERVICE_IID = new nsID(NS_IMOBILECONNECTIONSERVICE_IID_STRING);

  public nsIMobileConnectionService(int address) {
    super(address);
  }

  public int GetNumItems(int[] aNumItems) {
    return XPCOM.VtblCall(3, getAddress(), aNumItems);
  }

  public int GetItemByServiceId(int aServiceId, int[] aItem) {
    return XPCOM.VtblCall(4, getAddress(), aServiceId, aItem);
  }
}
