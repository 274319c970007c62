/*
 * Java wrapper over a native XPCOM object reached by its address. Each method forwards to one
 * fixed vtable slot through XPCOM.VtblCall and returns that call's int result code. Getters pass
 * an int array as the out argument, and setters pass the value or pointer directly. Slots run from
 * 3 to 35 in declaration order. LAST_METHOD_ID records the highest slot so a subclass can number
 * the slots it appends after it. The wrapper keeps no state besides the address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocShellLoadInfo extends nsISupports
{
  /**
   * Highest vtable slot used here, SetBaseURI at 35. nsIDocShellLoadInfo_ESR38 adds 1 to 4 to this
   * value to place its own slots, so changing it moves those slots as well.
   */
  static final int LAST_METHOD_ID = 35;

  /**
   * Interface id as text; the next line builds a single shared nsID from it when the class loads.
   */
  public static final String NS_IDOCSHELLLOADINFO_IID_STRING = "e7570e5a-f1d6-452d-b4f8-b35fdc63aa03";
  public static final nsID NS_IDOCSHELLLOADINFO_IID = new nsID(
      NS_IDOCSHELLLOADINFO_IID_STRING);

  /**
   * Load-type codes run consecutively from 0 to 20 as plain int values, so a new code must not
   * reuse a number already listed.
   */
  public static final int loadNormal = 0;
  public static final int loadNormalReplace = 1;
  public static final int loadHistory = 2;
  public static final int loadReloadNormal = 3;
  public static final int loadReloadBypassCache = 4;
  public static final int loadReloadBypassProxy = 5;
  public static final int loadReloadBypassProxyAndCache = 6;
  public static final int loadLink = 7;
  public static final int loadRefresh = 8;
  public static final int loadReloadCharsetChange = 9;
  public static final int loadBypassHistory = 10;
  public static final int loadStopContent = 11;
  public static final int loadStopContentAndReplace = 12;
  public static final int loadNormalExternal = 13;
  public static final int loadNormalBypassCache = 14;
  public static final int loadNormalBypassProxy = 15;
  public static final int loadNormalBypassProxyAndCache = 16;
  public static final int loadPushState = 17;
  public static final int loadReplaceBypassCache = 18;
  public static final int loadReloadMixedContent = 19;
  public static final int loadNormalAllowMixedContent = 20;

  /**
   * Wraps an existing native pointer. The address goes to nsISupports and is read back by
   * getAddress in every call, so it must stay valid for as long as the wrapper is used.
   */
  public nsIDocShellLoadInfo(int address)
  {
    super(address);
  }

  /**
   * The int array is the out argument; the return value is the native result code, not the
   * referrer itself.
   */
  public int GetReferrer(int[] referrer)
  {
    return XPCOM.VtblCall(3, getAddress(), referrer);
  }

  public int SetReferrer(int referrer)
  {
    return XPCOM.VtblCall(4, getAddress(), referrer);
  }

  public int GetOriginalURI(int[] originalURI)
  {
    return XPCOM.VtblCall(5, getAddress(), originalURI);
  }

  public int SetOriginalURI(int originalURI)
  {
    return XPCOM.VtblCall(6, getAddress(), originalURI);
  }

  public int GetLoadReplace(int[] loadReplace)
  {
    return XPCOM.VtblCall(7, getAddress(), loadReplace);
  }

  public int SetLoadReplace(int loadReplace)
  {
    return XPCOM.VtblCall(8, getAddress(), loadReplace);
  }

  public int GetOwner(int[] owner)
  {
    return XPCOM.VtblCall(9, getAddress(), owner);
  }

  public int SetOwner(int owner)
  {
    return XPCOM.VtblCall(10, getAddress(), owner);
  }

  public int GetInheritOwner(int[] inheritOwner)
  {
    return XPCOM.VtblCall(11, getAddress(), inheritOwner);
  }

  public int SetInheritOwner(int inheritOwner)
  {
    return XPCOM.VtblCall(12, getAddress(), inheritOwner);
  }

  public int GetOwnerIsExplicit(int[] ownerIsExplicit)
  {
    return XPCOM.VtblCall(13, getAddress(), ownerIsExplicit);
  }

  public int SetOwnerIsExplicit(int ownerIsExplicit)
  {
    return XPCOM.VtblCall(14, getAddress(), ownerIsExplicit);
  }

  public int GetLoadType(int[] loadType)
  {
    return XPCOM.VtblCall(15, getAddress(), loadType);
  }

  public int SetLoadType(int loadType)
  {
    return XPCOM.VtblCall(16, getAddress(), loadType);
  }

  public int GetSHEntry(int[] shEntry)
  {
    return XPCOM.VtblCall(17, getAddress(), shEntry);
  }

  public int SetSHEntry(int shEntry)
  {
    return XPCOM.VtblCall(18, getAddress(), shEntry);
  }

  public int GetTarget(int[] target)
  {
    return XPCOM.VtblCall(19, getAddress(), target);
  }

  /**
   * Unlike the other setters, the target goes in as a char array rather than an int, so the char[]
   * overload of VtblCall is the one chosen.
   */
  public int SetTarget(char[] target)
  {
    return XPCOM.VtblCall(20, getAddress(), target);
  }

  public int GetPostDataStream(int[] postDataStream)
  {
    return XPCOM.VtblCall(21, getAddress(), postDataStream);
  }

  public int SetPostDataStream(int postDataStream)
  {
    return XPCOM.VtblCall(22, getAddress(), postDataStream);
  }

  public int GetHeadersStream(int[] headersStream)
  {
    return XPCOM.VtblCall(23, getAddress(), headersStream);
  }

  public int SetHeadersStream(int headersStream)
  {
    return XPCOM.VtblCall(24, getAddress(), headersStream);
  }

  public int GetSendReferrer(int[] sendReferrer)
  {
    return XPCOM.VtblCall(25, getAddress(), sendReferrer);
  }

  public int SetSendReferrer(int sendReferrer)
  {
    return XPCOM.VtblCall(26, getAddress(), sendReferrer);
  }

  public int GetReferrerPolicy(int[] referrerPolicy)
  {
    return XPCOM.VtblCall(27, getAddress(), referrerPolicy);
  }

  public int SetReferrerPolicy(int referrerPolicy)
  {
    return XPCOM.VtblCall(28, getAddress(), referrerPolicy);
  }

  /**
   * Up to slot 28, getters sit at odd slots with their setter one above. GetIsSrcdocLoad at 29 has
   * no setter, so from 30 on the getters sit at even slots.
   */
  public int GetIsSrcdocLoad(int[] isSrcdocLoad)
  {
    return XPCOM.VtblCall(29, getAddress(), isSrcdocLoad);
  }

  public int GetSrcdocData(int srcdocData)
  {
    return XPCOM.VtblCall(30, getAddress(), srcdocData);
  }

  public int SetSrcdocData(int srcdocData)
  {
    return XPCOM.VtblCall(31, getAddress(), srcdocData);
  }

  public int GetSourceDocShell(int[] sourceDocShell)
  {
    return XPCOM.VtblCall(32, getAddress(), sourceDocShell);
  }

  public int SetSourceDocShell(int sourceDocShell)
  {
    return XPCOM.VtblCall(33, getAddress(), sourceDocShell);
  }

  public int GetBaseURI(int[] baseURI)
  {
    return XPCOM.VtblCall(34, getAddress(), baseURI);
  }

  /**
   * Last slot, equal to LAST_METHOD_ID; adding a method after it means raising that constant too.
   */
  public int SetBaseURI(int baseURI)
  {
    return XPCOM.VtblCall(35, getAddress(), baseURI);
  }
}
