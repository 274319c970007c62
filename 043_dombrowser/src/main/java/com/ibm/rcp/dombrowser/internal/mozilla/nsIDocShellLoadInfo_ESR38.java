/*
 * Subclass wrapper for the interface with id NS_IDOCSHELLLOADINFO_ESR38_IID. It keeps the parent's
 * slot numbers except for four methods, which it moves to slots past the parent's last one.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocShellLoadInfo_ESR38 extends nsIDocShellLoadInfo
{
  /**
   * Highest slot here: the parent's 35 plus the four overrides below.
   */
  static final int LAST_METHOD_ID = 39;

  public static final String NS_IDOCSHELLLOADINFO_ESR38_IID_STRING = "009bf87b-3f6c-435f-9c92-b9ab8265ff4e";
  public static final nsID NS_IDOCSHELLLOADINFO_ESR38_IID = new nsID(
      NS_IDOCSHELLLOADINFO_ESR38_IID_STRING);

  public nsIDocShellLoadInfo_ESR38(int address)
  {
    super(address);
  }

  @Override
  public int GetOriginalURI(int[] originalURI)
  {
    // Slot is the parent's LAST_METHOD_ID plus 1, that is 35 + 1 = 36. The next three overrides
    // use 37, 38 and 39, while every method not overridden still calls the parent's slot.
    return XPCOM.VtblCall(nsIDocShellLoadInfo.LAST_METHOD_ID + 1, getAddress(), originalURI);
  }

  @Override
  public int SetOriginalURI(int originalURI)
  {
    return XPCOM.VtblCall(nsIDocShellLoadInfo.LAST_METHOD_ID + 2, getAddress(), originalURI);
  }

  @Override
  public int GetLoadReplace(int[] loadReplace)
  {
    return XPCOM.VtblCall(nsIDocShellLoadInfo.LAST_METHOD_ID + 3, getAddress(), loadReplace);
  }

  @Override
  public int SetLoadReplace(int loadReplace)
  {
    return XPCOM.VtblCall(nsIDocShellLoadInfo.LAST_METHOD_ID + 4, getAddress(), loadReplace);
  }
}
