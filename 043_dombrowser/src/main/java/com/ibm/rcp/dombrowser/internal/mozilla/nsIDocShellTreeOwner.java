/*
 * Wrapper for a native tree owner. Its eleven methods call vtable slots 3 to 13 in declaration
 * order via XPCOM.VtblCall on the stored address and return the int result code. Plain ints carry
 * values or native pointers in, and int arrays serve as out arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocShellTreeOwner extends nsISupports
{
  static final int LAST_METHOD_ID = 13;

  public static final String NS_IDOCSHELLTREEOWNER_IID_STRING = "0e3dc4b1-4cea-4a37-af71-79f0afd07574";
  public static final nsID NS_IDOCSHELLTREEOWNER_IID = new nsID(
      NS_IDOCSHELLTREEOWNER_IID_STRING);

  public nsIDocShellTreeOwner(int address)
  {
    super(address);
  }

  public int FindItemWithName(char[] name, int requestor, int originalRequestor, int[] result)
  {
    return XPCOM.VtblCall(3, getAddress(), name, requestor, originalRequestor, result);
  }

  /**
   * Four ints follow the address and are forwarded unchanged.
   */
  public int ContentShellAdded(int shell, int id, int first, int second)
  {
    return XPCOM.VtblCall(4, getAddress(), shell, id, first, second);
  }

  public int ContentShellRemoved(int shell)
  {
    return XPCOM.VtblCall(5, getAddress(), shell);
  }

  public int GetPrimaryContentShell(int[] primaryContentShell)
  {
    return XPCOM.VtblCall(6, getAddress(), primaryContentShell);
  }

  public int TabParentAdded(int tabParent, int id)
  {
    return XPCOM.VtblCall(7, getAddress(), tabParent, id);
  }

  public int TabParentRemoved(int tabParent)
  {
    return XPCOM.VtblCall(8, getAddress(), tabParent);
  }

  public int GetPrimaryTabParent(int[] primaryTabParent)
  {
    return XPCOM.VtblCall(9, getAddress(), primaryTabParent);
  }

  public int SizeShellTo(int shell, int width, int height)
  {
    return XPCOM.VtblCall(10, getAddress(), shell, width, height);
  }

  public int SetPersistence(int first, int second, int third)
  {
    return XPCOM.VtblCall(11, getAddress(), first, second, third);
  }

  /**
   * Mirror of SetPersistence at slot 11: the same three positions, each passed as an int array out
   * argument.
   */
  public int GetPersistence(int[] first, int[] second, int[] third)
  {
    return XPCOM.VtblCall(12, getAddress(), first, second, third);
  }

  public int GetTargetableShellCount(int[] count)
  {
    return XPCOM.VtblCall(13, getAddress(), count);
  }
}
