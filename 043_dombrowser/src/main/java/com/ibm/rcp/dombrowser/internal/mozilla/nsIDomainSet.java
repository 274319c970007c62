/*
 * Wrapper for a native domain set: six methods at vtable slots 3 to 8 forward through
 * XPCOM.VtblCall and return the int result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDomainSet extends nsISupports
{
  static final int LAST_METHOD_ID = 8;

  public static final String NS_IDOMAINSET_IID_STRING = "665c981b-0a0f-4229-ac06-a826e02d4f69";
  public static final nsID NS_IDOMAINSET_IID = new nsID(
      NS_IDOMAINSET_IID_STRING);

  public nsIDomainSet(int address)
  {
    super(address);
  }

  public int GetType(int[] type)
  {
    return XPCOM.VtblCall(3, getAddress(), type);
  }

  public int Add(int domain)
  {
    return XPCOM.VtblCall(4, getAddress(), domain);
  }

  public int Remove(int domain)
  {
    return XPCOM.VtblCall(5, getAddress(), domain);
  }

  public int Clear()
  {
    return XPCOM.VtblCall(6, getAddress());
  }

  /**
   * Contains and ContainsSuperDomain pass the domain as an int with the result array as out
   * argument, leaving the return value for the result code.
   */
  public int Contains(int domain, int[] result)
  {
    return XPCOM.VtblCall(7, getAddress(), domain, result);
  }

  public int ContainsSuperDomain(int domain, int[] result)
  {
    return XPCOM.VtblCall(8, getAddress(), domain, result);
  }
}
