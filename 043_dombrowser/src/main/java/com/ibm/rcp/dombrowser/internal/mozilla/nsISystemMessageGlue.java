/*
 * Forwards OpenApp to XPCOM.VtblCall as slot 3 with seven int arguments, in the order they are
 * declared, after the wrapped address. The call's int result is returned and no state is kept.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISystemMessageGlue extends nsISupports {

  /**
   * Equals the only slot this class calls, 3.
   */
  static final int LAST_METHOD_ID = 3;

  public nsISystemMessageGlue(int address) {
    super(address);
  }

  public int OpenApp(int manifestURL, int pageURL, int fallbackManifestURL, int fallbackPageURL, int requestID, int isActivity, int contentWindow) {
    return XPCOM.VtblCall(3, getAddress(), manifestURL, pageURL, fallbackManifestURL, fallbackPageURL, requestID, isActivity, contentWindow);
  }

	public static final String NS_ISYSTEMMESSAGEGLUE_IID_STRING = "b5d98286-e7cc-11e3-92fb-74d02b97e723";

  public static final nsID NS_ISYSTEMMESSAGEGLUE_IID = new nsID(NS_ISYSTEMMESSAGEGLUE_IID_STRING);

}
