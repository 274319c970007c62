package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds four getters on slots 8 to 11 to the text-message command wrapper. GetDuration returns a
 * native duration address, and the other three return a flag as an int in element 0.
 */
public class nsIStkDisplayTextCmd extends nsIStkTextMessageCmd {

  static final int LAST_METHOD_ID = 11;
  
  public static final String NS_ISTKDISPLAYTEXTCMD_IID_STRING = "66a83f0a-6322-11e4-a773-9382de87a74a";
  
  public static final nsID NS_ISTKDISPLAYTEXTCMD_IID =
    new nsID(NS_ISTKDISPLAYTEXTCMD_IID_STRING);

  public nsIStkDisplayTextCmd(int /*long*/ address) {
    super(address);
  }

  /**
   * The duration arrives as a native object address in element 0, not as a number.
   */
  public int GetDuration(int /*long*/[] duration) {
    return XPCOM.VtblCall(8, getAddress(), duration);
  }

  public int GetIsHighPriority(int[] isHighPriority) {
    return XPCOM.VtblCall(9, getAddress(), isHighPriority);
  }

  public int GetUserClear(int[] userClear) {
    return XPCOM.VtblCall(10, getAddress(), userClear);
  }
  
  public int GetResponseNeeded(int[] isResponseNeeded) {
    return XPCOM.VtblCall(11, getAddress(), isResponseNeeded);
  }
}
