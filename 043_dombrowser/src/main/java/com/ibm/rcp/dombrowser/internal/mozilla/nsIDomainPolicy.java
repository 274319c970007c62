/*
 * Wrapper for a native domain policy. Four getters at slots 3 to 6 take int array out arguments,
 * Deactivate at slot 7 takes none, and these five return the int result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDomainPolicy extends nsISupports
{
  static final int LAST_METHOD_ID = 9;

  public static final String NS_IDOMAINPOLICY_IID_STRING = "82b24a20-6701-4d40-a0f9-f5dc7321b555";
  public static final nsID NS_IDOMAINPOLICY_IID = new nsID(
      NS_IDOMAINPOLICY_IID_STRING);

  public nsIDomainPolicy(int address)
  {
    super(address);
  }

  public int GetBlacklist(int[] blacklist)
  {
    return XPCOM.VtblCall(3, getAddress(), blacklist);
  }

  public int GetSuperBlacklist(int[] superBlacklist)
  {
    return XPCOM.VtblCall(4, getAddress(), superBlacklist);
  }

  public int GetWhitelist(int[] whitelist)
  {
    return XPCOM.VtblCall(5, getAddress(), whitelist);
  }

  public int GetSuperWhitelist(int[] superWhitelist)
  {
    return XPCOM.VtblCall(6, getAddress(), superWhitelist);
  }

  public int Deactivate()
  {
    return XPCOM.VtblCall(7, getAddress());
  }

  /**
   * This method and ApplyClone are declared void, so the int from VtblCall at slots 8 and 9 does
   * not reach the caller.
   */
  public void CloneDomainPolicy(int policy)
  {
    XPCOM.VtblCall(8, getAddress(), policy);
  }

  public void ApplyClone(int clone)
  {
    XPCOM.VtblCall(9, getAddress(), clone);
  }
}
